/*
 * Wraps the ORMLite Dao for Address rows, covering reads, inserts, updates, deletes and department
 * lookups. Each method catches SQL errors, prints them and then returns null or does nothing, so
 * callers must handle null lists. The department queries chain together: queryOneDeparment gives
 * one row per subDepartment, queryTwoDeparment maps those to their distinct departments, and
 * queryThreeDeparment lists the people in one department.
 */
package com.velnotia.dayrecord.address.util;

import android.content.Context;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.velnotia.dayrecord.address.bean.AddressList.Address;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class TelOrmDao {
    /**
     * Stays null if the helper fails to create it in the constructor.
     */
    private Dao<Address, Integer> dao;

    public TelOrmDao(Context context) {
        try {
            DatabaseHelper helper = DatabaseHelper.getHelper(context);
            dao = helper.getDao(Address.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // -------- 增删改查 --
    // 查询所有
    public List<Address> queryForAll() {
        List<Address>bulist = null;
        try {
            bulist=dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return bulist;
    }

    // 查询所有-迭代器
    public List<Address> queryForAllIt() {
        List<Address> bulist = new ArrayList<Address>();
        try {
            // Reads rows one at a time from the iterator into a new list. On failure the partly
            // filled list is dropped and null is returned.
            CloseableIterator<Address> iterator = dao.queryBuilder().iterator();
            while (iterator.hasNext()) {
                bulist.add(iterator.next());
            }
        } catch (SQLException e) {
            e.printStackTrace();
            bulist = null;
        }
        return bulist;
    }

    // 增加联系人
    public void create(Address dxTel) {
        try {
            dao.create(dxTel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // 删除联系人
    public void delete(String delNumber) {
        try {
            // Deletes every row whose id column equals the given value, which is matched as a
            // string.
            dao.delete(dao.queryForEq("id", delNumber));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // 修改联系人的数据
    public void update(Address dxTel) {
        try {
            dao.update(dxTel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //一级部门查询
    public List<Address> queryOneDeparment() {
        List<Address> bulist=null;
        try {
            // SQL GROUP BY keeps one row per subDepartment value. That row's other columns come
            // from an arbitrary row of its group.
            bulist = dao.queryBuilder().groupBy("subDepartment").query();//按subDepartment字段分组
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return bulist;
    }

    //二级部门查询
    public Map<String, List<Address>> queryTwoDeparment(List<Address> list) {



        Map<String, List<Address>> maps=null;
        try {
            maps=new HashMap<>();
            for (Address dxTel : list) {
                // Only the department column is selected, so the returned objects carry just that
                // value. A repeated subDepartment key overwrites its earlier entry with the same
                // result.
                List<Address> bulist = dao.queryBuilder().selectColumns("department").distinct().where().eq("subDepartment", dxTel.getSubDepartment()).query();
                maps.put(dxTel.getSubDepartment(),bulist);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            maps = null;
        }


        return maps;
    }

    //三级部门查询
    public List<Address> queryThreeDeparment(Address dx) {
        List<Address> bulist=null;
            try {
                bulist = dao.queryBuilder().where().eq("department", dx.getDepartment()).query();
            } catch (SQLException e) {
                e.printStackTrace();
            }

        return bulist;
    }

    /**
     * 同步批量插入数据
     */
    public void addMany(final List<Address> list) {

        try {
            // callBatchTasks runs the loop as one ORMLite batch, so the inserts are committed
            // together instead of one at a time.
            dao.callBatchTasks(new Callable<Void>() {

                @Override
                public Void call() throws Exception {

                    for (Address dx : list) {
                        dao.create(dx);
                    }

                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void delete() {
        // The table name is written by hand here, so it has to match the table that Address is
        // mapped to.
        String sql = "delete  from TelDbOrm";
        try {
            dao.executeRaw(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
