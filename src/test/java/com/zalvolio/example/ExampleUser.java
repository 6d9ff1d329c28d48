/*
 * Maps a row of example_user for MyBatis-Plus, with an id the insert assigns, an account and an
 * age; the two-argument constructor leaves id null for tests to insert.
 */
package com.zalvolio.example;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModelProperty;

@TableName("example_user")
public class ExampleUser {

    /**
     * AUTO leaves the id to the database, and BaseServiceTest reads it back from the same object
     * after addOne to update, fetch and delete.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    @ApiModelProperty("账号")
    private String account;

    private Integer age;

    public ExampleUser() {
    }

    public ExampleUser(String account, Integer age) {
        this.account = account;
        this.age = age;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }
}
