/*
 * Binds the library's BaseService to ExampleUser and its mapper for BaseServiceTest.
 */
package com.zalvolio.example;

import com.zalvolio.spring.mybatisplus.service.BaseService;

import org.springframework.stereotype.Service;

@Service
public class ExampleUserService extends BaseService<ExampleUser, ExampleUserMapper> {
}
