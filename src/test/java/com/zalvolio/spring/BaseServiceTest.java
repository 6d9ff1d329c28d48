/*
 * Exercises the library's BaseService through ExampleUserService against the real example_user
 * table, checking the R results and messages it returns. Each test empties the table, then drives
 * inserts, queries, paging, duplicate-guarded inserts, updates, upserts and deletes, and checks
 * the outcome mostly by counting rows with countV. The account helper builds the equality wrapper
 * that most lookups share.
 */
package com.zalvolio.spring;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalvolio.api.common.R;
import com.zalvolio.api.exception.BizException;
import com.zalvolio.example.ExampleApplication;
import com.zalvolio.example.ExampleUser;
import com.zalvolio.example.ExampleUserService;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(classes = ExampleApplication.class)
class BaseServiceTest {

    @Autowired
    ExampleUserService service;

    @Autowired
    JdbcTemplate dynamicJdbcTemplate;

    @BeforeEach
    void emptyTable() {
        // Emptying before each test makes counts and page totals depend only on that test's own
        // inserts.
        dynamicJdbcTemplate.execute("DELETE FROM example_user");
    }

    LambdaQueryWrapper<ExampleUser> account(String account) {
        return Wrappers.<ExampleUser>lambdaQuery().eq(ExampleUser::getAccount, account);
    }

    @Test
    void savesQueriesAndPages() {
        R<?> saved = service.addOne(new ExampleUser("a", 1));
        assertThat(saved.getMsg()).isEqualTo("数据保存成功");
        service.addAll(List.of(new ExampleUser("b", 2), new ExampleUser("c", 3), new ExampleUser("d", 4)));

        assertThat(service.countV(Wrappers.lambdaQuery())).isEqualTo(4);
        assertThat(service.queryList(Wrappers.<ExampleUser>lambdaQuery().gt(ExampleUser::getAge, 2))).extracting(ExampleUser::getAccount).containsExactlyInAnyOrder("c", "d");
        assertThat(service.queryOne(account("b")).getAge()).isEqualTo(2);

        // Page 2 of size 3 over four rows sorted by age skips ages 1 to 3, so it holds only d,
        // while the total still counts all four.
        IPage<ExampleUser> page = service.queryPage(Wrappers.<ExampleUser>lambdaQuery().orderByAsc(ExampleUser::getAge), new Page<>(2, 3));
        assertThat(page.getTotal()).isEqualTo(4);
        assertThat(page.getRecords()).extracting(ExampleUser::getAccount).containsExactly("d");
    }

    @Test
    void duplicateFieldValueStopsSaving() {
        service.addOne(new ExampleUser("a", 1));
        // With a row for a already present, queryByAdd is expected to throw before inserting; the
        // expected message starts with the account field's ApiModelProperty label, then the value.
        BizException duplicate = assertThrows(BizException.class,
                () -> service.queryByAdd(account("a"), List.of(new ExampleUser("a", 5)), ExampleUser::getAccount));
        assertThat(duplicate).hasMessage("账号=a 在数据库中已存在!!");
        assertThat(service.countV(Wrappers.lambdaQuery())).isEqualTo(1);

        // No row matches b, so the same call inserts the list.
        service.queryByAdd(account("b"), List.of(new ExampleUser("b", 2)), ExampleUser::getAccount);
        assertThat(service.countV(Wrappers.lambdaQuery())).isEqualTo(2);

        // Empty lists must be accepted without error and add no rows.
        service.addAll(List.of());
        service.queryByAdd(account("c"), List.of(), ExampleUser::getAccount);
        assertThat(service.countV(Wrappers.lambdaQuery())).isEqualTo(2);
    }

    @Test
    void updatesAddsOrUpdatesAndDeletes() {
        ExampleUser user = new ExampleUser("a", 1);
        service.addOne(user);

        // updateByOne is expected to put its message in data, while addOne and updateByIdForOne
        // put theirs in msg.
        assertThat(service.updateByOne(new ExampleUser("a", 2), account("a")).getData()).isEqualTo("数据更新成功");
        user.setAge(3);
        assertThat(service.updateByIdForOne(user).getMsg()).isEqualTo("数据更新成功");

        user.setAge(4);
        // addOrUpdate is expected to update when the wrapper finds a row, as for a, and insert
        // otherwise, as for b, leaving two rows.
        service.addOrUpdate(user, account("a"));
        service.addOrUpdate(new ExampleUser("b", 5), account("b"));
        assertThat(service.queryOne(account("a")).getAge()).isEqualTo(4);
        assertThat(service.countV(Wrappers.lambdaQuery())).isEqualTo(2);

        assertThat(((ExampleUser) service.getDetailById(user.getId()).getData()).getAccount()).isEqualTo("a");
        R<?> deleted = service.delById(user.getId());
        assertThat(deleted.getMsg()).isEqualTo("删除成功");
        assertThat(deleted.getData()).isEqualTo(true);
        // After deletion the detail lookup is expected to return an R with null data rather than
        // throw.
        assertThat(service.getDetailById(user.getId()).getData()).isNull();
    }
}
