/*
 * MyBatis-Plus inner interceptor hooked before each query. beforeQuery calls SqlRunner.db with the
 * class of the statement's StatementType value and leaves the executor, parameters and BoundSql
 * unchanged, so the query runs as prepared.
 */
package com.zalvolio.spring.db;

import com.baomidou.mybatisplus.extension.plugins.inner.InnerInterceptor;
import com.baomidou.mybatisplus.extension.toolkit.SqlRunner;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;

/**
 * Sql 拦截器
 */
public class SqlCustomInterceptor implements InnerInterceptor {

    @Override
    public void beforeQuery(Executor executor, MappedStatement ms, Object parameter, RowBounds rowBounds, ResultHandler resultHandler, BoundSql boundSql) {
        SqlRunner.db(ms.getStatementType().getClass());
    }
}
