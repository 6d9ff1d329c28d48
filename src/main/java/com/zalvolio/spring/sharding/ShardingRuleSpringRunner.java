/*
 * At startup, walks every sharding table rule and looks for actual tables that the sharding
 * runtime schema does not contain. For each one, it builds a CREATE TABLE statement from the logic
 * table's columns and primary key in that table's physical data source, then executes it. getDbSql
 * reads JDBC metadata into per-column definitions and joins them into DDL. run gives it the
 * physical connection, the logic table name, the target name and the data source catalog. A
 * SQLException stops the runner, while other failures are only logged.
 */
package com.zalvolio.spring.sharding;

import com.zalvolio.spring.ApplicationContextHolder;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.shardingsphere.core.rule.ShardingRule;
import org.apache.shardingsphere.core.rule.TableRule;
import org.apache.shardingsphere.shardingjdbc.jdbc.core.connection.ShardingConnection;
import org.apache.shardingsphere.shardingjdbc.jdbc.core.datasource.ShardingDataSource;
import org.apache.shardingsphere.shardingjdbc.jdbc.core.statement.ShardingStatement;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.CommandLineRunner;

/**
 * 启动时检查shardingsphere分表规则中的实际表，
 * 缺失的表按逻辑表结构建表
 */
public class ShardingRuleSpringRunner implements CommandLineRunner {
    private static final Logger log = LoggerFactory.getLogger(ShardingRuleSpringRunner.class);

    /**
     * Returns the DDL text, or null when the table has no columns or reading metadata fails. The
     * try-with-resources closes the given connection when the method exits.
     */
    public static String getDbSql(Connection conn, String table, String newTableName, String dbName) {

        try (conn) {
            // 获取数据库元数据
            DatabaseMetaData metaData = conn.getMetaData();

            // 获取表的主键和所有列
            Set<String> primaryKeySet = new LinkedHashSet<>();
            Map<String, String> columnMap = new LinkedHashMap<>();
            // Primary keys are looked up without a catalog, while columns are filtered by dbName,
            // and the % pattern matches every column.
            ResultSet primaryKeys = metaData.getPrimaryKeys(null, null, table);
            while (primaryKeys.next()) {
                String columnName = primaryKeys.getString("COLUMN_NAME");
                primaryKeySet.add(columnName);
            }
            ResultSet resultSet = metaData.getColumns(dbName, null, table, "%");
            String columnName;
            String dataType;
            int columnSize;

            String nullable;
            while (resultSet.next()) {
                columnName = resultSet.getString("COLUMN_NAME");
                dataType = resultSet.getString("TYPE_NAME");
                columnSize = resultSet.getInt("COLUMN_SIZE");
                nullable = resultSet.getString("IS_NULLABLE");
                // Only varchar and char get a length, and decimal gets precision and scale. For
                // example, a non-null varchar of size 64 named name becomes name in backticks
                // followed by varchar (64) and not null, while int gets no size.
                columnMap.put(columnName, "`" + columnName + "`  " + dataType + (dataType.equalsIgnoreCase("varchar") || dataType.equalsIgnoreCase("char") ? (" (" + columnSize + ") ")
                        : dataType.equalsIgnoreCase("decimal") ? (" (" + columnSize + "," + resultSet.getInt("DECIMAL_DIGITS") + ") ") : "") + (nullable.equalsIgnoreCase("YES") ? "" : " not null "));
            }
            // 第一个主键列标记为主键
            Optional<String> key = columnMap.keySet().stream().filter(primaryKeySet::contains).findFirst();
            // Only the first column, in column order, that is found in the key set receives
            // PRIMARY KEY; other key columns stay plain definitions.
            if (key.isPresent()) {
                columnMap.put(key.get(), columnMap.get(key.get()) + " PRIMARY KEY ");
            }

            // 构建创建表的 SQL 语句
            if (!columnMap.isEmpty()) {
                // For target t_order_1 with columns id and name this yields CREATE TABLE t_order_1
                // (, then the two definitions joined by comma and newline, then );.
                String createTableSQL = "CREATE TABLE " + newTableName + " (\n";
                createTableSQL += String.join(",\n", columnMap.values());
                createTableSQL += "\n);";
                return createTableSQL;
            }
            log.warn("No columns found for the table!");
        } catch (Exception e) {
            log.warn("获取建表语句异常:",e);
        }
        return null;
    }

    @Override
    public void run(String... args) throws Exception {

        // Needs ApplicationContextHolder.context to be set already and a ShardingDataSource bean
        // to exist.
        ShardingDataSource shardingDataSource = ApplicationContextHolder.context.getBean(ShardingDataSource.class);
        ShardingRule rule = shardingDataSource.getRuntimeContext().getRule();
        Collection<TableRule> tableRules = rule.getTableRules();
        if (ObjectUtils.isNotEmpty(tableRules)) {
            tableRules.forEach(tableRule -> {
                // Each data source maps to the actual tables the rule places in it, so each table
                // is checked and created per data source.
                tableRule.getDatasourceToTablesMap().keySet().forEach(dataSourceName -> {
                    tableRule.getDatasourceToTablesMap().get(dataSourceName).forEach(actualTable -> {
                        // 判断是否有这张表
                        if (!shardingDataSource.getRuntimeContext().getMetaData().getSchema().containsTable(actualTable)) {
                            // The DDL runs through a sharding connection. The columns, however,
                            // are read over a separate connection taken from the physical data
                            // source using the logic table's own name, so that table must exist
                            // there.
                            try (ShardingConnection connection = shardingDataSource.getConnection();
                                 ShardingStatement statement = (ShardingStatement) connection.createStatement()) {
                                // 构建建表语句（用实际数据源的连接读取逻辑表本身的列与主键）
                                String createSql = getDbSql(shardingDataSource.getDataSourceMap().get(dataSourceName).getConnection(), tableRule.getLogicTable(), actualTable,
                                        shardingDataSource.getRuntimeContext().getMetaData().getDataSources().getDataSourceMetaData(dataSourceName).getCatalog());
                                log.info("-----------|监测到shardingJdbc还有数据表未创建开始执行建表语句|:{}", createSql);
                                statement.execute(createSql);
                            } catch (SQLException e) {
                                log.error("sql异常:", e);
                                throw new RuntimeException(e);
                            } catch (Exception e) {
                                log.error("创建表sql异常:",e);
                            }
                        }
                    });
                });
            });
        }
    }

}
