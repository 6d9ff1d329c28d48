/*
 * Gives MyBatis-Plus the SQL that reads the next value of a named sequence, declared for the
 * Kingbase database type.
 */
package com.zalvolio.spring.mybatisplus.key;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.core.incrementer.IKeyGenerator;

/**
 * @description: 默认配置类  处理多种数据库主键
 **/
public class DefaultKeyGenerator implements IKeyGenerator {

    @Override
    public String executeSql(String incrementerName) {
        // An incrementer name of "seq_user" produces the statement select nextval('seq_user').
        return "select nextval('" + incrementerName + "')";
    }

    @Override
    public DbType dbType() {
        return DbType.KINGBASE_ES;
    }
}
