/*
 * Wraps MyBatis-Plus ServiceImpl calls for one entity type with shared error handling. Query and
 * write methods log unexpected exceptions and rethrow them as BizException with a fixed message,
 * while the write methods let DataAccessException and BizException through unchanged. The
 * update-by-id, delete and detail methods never throw; they turn failures into R.fail results.
 * Several methods build on each other: queryPageByR calls queryPage, queryByAdd runs
 * checkFieldValue before addAll, and addOrUpdate uses queryList to choose between updateById and
 * addOne.
 */
package com.zalvolio.spring.mybatisplus.service;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.LambdaUtils;
import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalvolio.api.common.R;
import com.zalvolio.api.exception.BizException;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.apache.ibatis.reflection.property.PropertyNamer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.transaction.annotation.Transactional;

/**
 * @description: 数据库业务基类
 **/
public abstract class BaseService<T, M extends BaseMapper<T>> extends ServiceImpl<M, T> {

    /**
     * The logger is bound to BaseService, so log lines from every subclass appear under this class
     * name.
     */
    private static final Logger logger = LoggerFactory.getLogger(BaseService.class);

    /**
     * 根据条件查询业务
     *
     * @param lambdaQueryWrapper
     * @return
     */
    public List<T> queryList(LambdaQueryWrapper<T> lambdaQueryWrapper) {
        List<T> list;
        try {
            // Every failure, including database errors, is replaced by a BizException that gets
            // only a message. The original cause survives only in the log entry.
            list = list(lambdaQueryWrapper);
        } catch (Exception e) {
            logger.error("根据条件查询业务异常:", e);
            throw new BizException("查询业务异常");
        }
        return list;
    }

    /**
     * 分页查询
     *
     * @param lambdaQueryWrapper
     * @param iPage
     * @return
     */
    public IPage<T> queryPage(LambdaQueryWrapper<T> lambdaQueryWrapper, IPage<T> iPage) {
        IPage<T> page;
        try {
            page = page(iPage, lambdaQueryWrapper);
        } catch (Exception e) {
            logger.error("分页查询异常:", e);
            throw new BizException("分页查询业务异常");
        }
        return page;
    }

    /**
     * 分页查询
     *
     * @param lambdaQueryWrapper
     * @param iPage
     * @return
     */
    public R<IPage<T>> queryPageByR(LambdaQueryWrapper<T> lambdaQueryWrapper, IPage<T> iPage) {
        // A failure here comes out as the BizException from queryPage, not as an R.fail result.
        IPage<T> page = queryPage(lambdaQueryWrapper, iPage);
        return R.ok(page);
    }

    /**
     * 根据条件获取返回数据行数
     *
     * @param lambdaQueryWrapper
     * @return
     */
    public long countV(LambdaQueryWrapper<T> lambdaQueryWrapper) {
        long count;
        try {
            count = count(lambdaQueryWrapper);
        } catch (Exception e) {
            logger.error("根据条件获取返回数据行数异常:", e);
            throw new BizException("根据条件获取返回数据行数异常");
        }
        return count;
    }

    /**
     * 获取单个数据集
     *
     * @param lambdaQueryWrapper
     * @return
     */
    public T queryOne(LambdaQueryWrapper<T> lambdaQueryWrapper) {
        T one;
        try {
            // This appends "limit 1" to the caller's wrapper, which keeps the clause after the
            // call. Capping the result at one row stops getOne from failing when several rows
            // match.
            lambdaQueryWrapper.last("limit 1");
            one = getOne(lambdaQueryWrapper);
        } catch (Exception e) {
            logger.error("获取单条数据集异常:", e);
            throw new BizException("获取单个查询结果异常");
        }
        return one;
    }

    /**
     * 添加保存
     *
     * @param entity
     * @return
     */
    @Transactional(rollbackFor = {Exception.class, BizException.class})
    public R addOne(T entity) {
        try {
            // When save returns false, the BizException thrown here is caught by the next clause
            // and rethrown unchanged.
            if (!save(entity)) {
                throw new BizException("数据保存失败");
            }
        } catch (DataAccessException | BizException e) {
            throw e;
        } catch (Exception e) {
            logger.error("数据保存异常:", e);
            throw new BizException("保存数据业务异常");
        }
        return R.ok("数据保存成功", entity);
    }

    /**
     * 批量插入
     *
     * @param entityList
     */
    public void addAll(Collection<T> entityList) {
        try {
             // The batch size equals the collection size, so everything goes in one batch, and
             // Math.max keeps it at least 1. For example, 250 entities give a batch size of 250,
             // and an empty collection gives 1. A null collection throws NullPointerException
             // here, which the generic catch turns into a BizException.
             saveBatch(entityList, Math.max(entityList.size(), 1));
        } catch (DataAccessException | BizException e) {
            throw e;
        } catch (Exception e) {
            logger.error("批量插入数据业务异常:", e);
            throw new BizException("批量保存数据业务异常");
        }
    }

    /**
     * 根据查询提交保存
     *
     * @param lambdaQueryWrapper
     * @param t
     * @param field
     */
    @SafeVarargs
    public final void queryByAdd(LambdaQueryWrapper<T> lambdaQueryWrapper, Collection<T> t, SFunction<T, ?>... field) {
        try {
            // The duplicate check runs first. When it throws, addAll is never reached and nothing
            // is inserted.
            checkFieldValue(lambdaQueryWrapper, field);
            addAll(t);
        } catch (DataAccessException | BizException e) {
            throw e;
        } catch (Exception e) {
            logger.error("根据查询提交保存数据业务异常:", e);
            throw new BizException("根据条件保存数据业务异常");
        }
    }

    /**
     * 字段值检测
     * 检测的字段含有重复提示语
     *
     * @param lambdaQueryWrapper
     * @param field
     */
    @SafeVarargs
    public final void checkFieldValue(LambdaQueryWrapper<T> lambdaQueryWrapper, @NotNull SFunction<T, ?>... field) {
        List<T> list = queryList(lambdaQueryWrapper);
        //得到字段名
        List<String> fieldNames = Arrays.stream(field).map(s -> PropertyNamer.methodToProperty(LambdaUtils.extract(s).getImplMethodName())).collect(Collectors.toList());
        //存储重复字段的描述名及其值
        Map<String, Object> map = new HashMap<>();
        if (ObjectUtils.isNotEmpty(list)) {
            list.forEach(l -> {
                //获取泛型对象所有字段属性
                List<Field> fields = FieldUtils.getAllFieldsList(l.getClass());
                fields.forEach(f -> {
                    //设置可访问
                    f.setAccessible(true);
                    //与字段匹配则继续
                    if (fieldNames.contains(f.getName())) {
                        //读取属性的具体名
                        ApiModelProperty annotation = f.getAnnotation(ApiModelProperty.class);
                        //非空处理
                        if (annotation != null && StringUtils.isNotBlank(annotation.value())) {
                            try {
                                map.put(annotation.value(), f.get(l));
                            } catch (IllegalAccessException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                });

            });
            //非空再处理
            if (ObjectUtils.isNotEmpty(map)) {
                // For example, the map {name=tom, phone=123} becomes "name=tom 或  phone=123
                // 在数据库中已存在!!".
                throw new BizException(map.toString()
                        .replace("{", "")
                        .replace("}", "")
                        .replace(",", " 或 ")
                        .concat(" 在数据库中已存在!!"));
            }
        }
    }

    /**
     * 更新数据 一条数据
     *
     * @param entity
     * @param lambdaUpdateWrapper
     * @return
     */
    @Transactional(rollbackFor = {Exception.class, BizException.class})
    public R updateByOne(T entity, Wrapper<T> lambdaUpdateWrapper) {
        try {
            // The boolean from update is ignored, so success is reported even when no row matched
            // the wrapper.
            update(entity, lambdaUpdateWrapper);
        } catch (DataAccessException | BizException e) {
            throw e;
        } catch (Exception e) {
            logger.error("数据更新业务异常:", e);
            throw new BizException("更新数据业务异常");
        }
        return R.ok("数据更新成功");
    }

    /**
     * 根据主键更新数据
     *
     * @param entity
     * @return
     */
    public R updateByIdForOne(T entity) {
        try {
            // A false result, such as when no row has that primary key, yields R.fail carrying the
            // entity.
            boolean flag = updateById(entity);
            return flag ? R.ok("数据更新成功", entity) : R.fail("数据更新失败", entity);
        } catch (Exception e) {
            logger.error("数据更新异常:", e);
            return R.fail("数据更新失败");
        }
    }

    /**
     * 数据更新 或 插入
     *
     * @param entity
     * @param lambdaQueryWrapper
     */
    public void addOrUpdate(T entity, LambdaQueryWrapper<T> lambdaQueryWrapper) {
        try {
            // Existence is decided by the wrapper, but the update uses the entity's primary key.
            // The wrapper and the entity id must therefore point at the same row.
            List<T> list = queryList(lambdaQueryWrapper);
            if (ObjectUtils.isNotEmpty(list)) {
                // The boolean result is ignored, so an update that changes nothing goes unnoticed.
                updateById(entity);
            } else {
                addOne(entity);
            }
        } catch (DataAccessException | BizException e) {
            throw e;
        } catch (Exception e) {
            logger.error("更新或者保存数据异常:", e);
            throw new BizException("数据更新或保存业务异常");
        }
    }

    /**
     * 根据主键完成删除
     *
     * @param id
     * @return
     */
    public R delById(Serializable id) {
        try {
            boolean flag = removeById(id, true);
            // A false result still returns R.ok, with the message "删除失败" and false as its data.
            return R.ok(flag ? "删除成功" : "删除失败", flag);
        } catch (Exception e) {
            logger.error("根据id删除数据异常:", e);
            return R.fail("删除数据失败");
        }
    }

    /**
     * 根据主键获取具体内容信息
     *
     * @param id
     * @return
     */
    public R getDetailById(Serializable id) {
        try {
            // When no row exists, getById yields null and this returns R.ok(null) instead of a
            // failure.
            return R.ok(getById(id));
        } catch (Exception e) {
            logger.error("根据id获取数据详情接口业务异常:", e);
            return R.fail("根据id获取数据详情业务异常");
        }
    }

}
