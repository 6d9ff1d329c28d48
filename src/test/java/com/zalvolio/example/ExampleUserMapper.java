/*
 * Supplies the generic MyBatis-Plus CRUD mapper for ExampleUser, picked up by the host's mapper
 * scan.
 */
package com.zalvolio.example;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

public interface ExampleUserMapper extends BaseMapper<ExampleUser> {
}
