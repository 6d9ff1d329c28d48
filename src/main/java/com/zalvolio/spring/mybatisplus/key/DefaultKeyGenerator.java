package com.zalvolio.spring.mybatisplus.key;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.core.incrementer.IKeyGenerator;
import com.zalvolio.key.UUIDKeyGenerator;

/**
 * @description: 默认配置类  处理多种数据库主键
 **/
public class DefaultKeyGenerator implements IKeyGenerator {

    @Override
    public String executeSql(String incrementerName) {
        UUIDKeyGenerator uuidKeyGenerator = UUIDKeyGenerator.init(32, UUIDKeyGenerator.Type.bytes);
        return uuidKeyGenerator.generatorKey();
    }

    @Override
    public DbType dbType() {
        return DbType.KINGBASE_ES;
    }
}
