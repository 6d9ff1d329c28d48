/*
 * Collects the code-generator settings bound from the "mybatis-plus.generator" prefix into one
 * mutable bean through Spring Boot's setter binding. Every property is a plain String with no
 * default, validation or parsing. A key that is not configured leaves its field null, and
 * consumers must handle that.
 */
package com.zalvolio.spring.mybatisplus.generator;

import org.springframework.boot.context.properties.ConfigurationProperties;

/*
 * @description: mybatisplus代码生成器 配置属性类
 **/
@ConfigurationProperties(prefix = "mybatis-plus.generator")
public class MybatisPlusGeneratorProperties {
    /**
     * Relaxed binding maps kebab-case keys to these camelCase fields, so
     * mybatis-plus.generator.out-dir fills outDir and prefix-table-name fills prefixTableName.
     */
    private String author;
    private String controller;
    private String service;
    private String outDir;
    private String mapper;
    private String entity;
    /**
     * The values are stored exactly as written. Nothing here joins parentName with modelName or
     * with the controller, service, mapper and entity values.
     */
    private String modelName;
    private String mapperXml;
    private String parentName;
    private String tableName;
    private String prefixTableName;
    //指定表
    private String tables;
    //排除的表
    private String excludes;

    public String getAuthor() {
        return author;
    }

    public String getController() {
        return controller;
    }

    public String getService() {
        return service;
    }

    public String getOutDir() {
        return outDir;
    }

    public String getMapper() {
        return mapper;
    }

    public String getEntity() {
        return entity;
    }

    public String getModelName() {
        return modelName;
    }

    public String getMapperXml() {
        return mapperXml;
    }

    public String getParentName() {
        return parentName;
    }

    public String getTableName() {
        return tableName;
    }

    public String getPrefixTableName() {
        return prefixTableName;
    }

    /**
     * Returned raw. If the value holds several names, for example "a,b", the caller must split it
     * itself.
     */
    public String getTables() {
        return tables;
    }

    /**
     * Like tables, this is one unsplit String and is null when unset.
     */
    public String getExcludes() {
        return excludes;
    }

    public void setAuthor(final String author) {
        this.author = author;
    }

    public void setController(final String controller) {
        this.controller = controller;
    }

    public void setService(final String service) {
        this.service = service;
    }

    public void setOutDir(final String outDir) {
        this.outDir = outDir;
    }

    public void setMapper(final String mapper) {
        this.mapper = mapper;
    }

    public void setEntity(final String entity) {
        this.entity = entity;
    }

    public void setModelName(final String modelName) {
        this.modelName = modelName;
    }

    public void setMapperXml(final String mapperXml) {
        this.mapperXml = mapperXml;
    }

    public void setParentName(final String parentName) {
        this.parentName = parentName;
    }

    public void setTableName(final String tableName) {
        this.tableName = tableName;
    }

    public void setPrefixTableName(final String prefixTableName) {
        this.prefixTableName = prefixTableName;
    }

    public void setTables(final String tables) {
        this.tables = tables;
    }

    public void setExcludes(final String excludes) {
        this.excludes = excludes;
    }
}
