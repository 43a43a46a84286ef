/*
 * Shows a dialog that narrows the address book by department. The first list holds first-level
 * departments from the local table, minus rows whose sub-department is empty or the text "null",
 * below an "all" header. Tapping a department fills the second list with that department's
 * second-level entries. Tapping an entry there loads its employees and passes them to updateLv,
 * while tapping the header reloads all records and passes them to recoverLv; both then close the
 * dialog. setListener must be called before rows are tapped, or results are discarded.
 */
package com.velnotia.dayrecord.address;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.address.adapter.DxOneCategoryAdapter;
import com.velnotia.dayrecord.address.adapter.DxTwoCategoryAdapter;
import com.velnotia.dayrecord.address.bean.AddressList.Address;
import com.velnotia.dayrecord.address.util.TelOrmDao;

import java.util.List;
import java.util.Map;

/**
 * 对话框Fragment
 */
public class AddressOrganizationFragment extends DialogFragment {

	private DxOneCategoryAdapter oneCategoryAdapter;
	private DxTwoCategoryAdapter twoCategoryAdapter;
	/**
	 * Rows shown in l2; l2 has no header, so its positions index this list directly.
	 */
	private List<Address> dxTelMap;// 当前选定1级，二级列表

	private List<Address> listAll;// 重置ALL

	/** Fragment之间的交互回调接口 */
	public interface IUpdateData {
		void updateLv(List<Address> list, String organization);

		void recoverLv(List<Address> list);
	}

	/** 定义变量，传递更新列表时的回调 */
	private IUpdateData iupdateData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 定制成无标题栏对话框(这样就为我们自定义对话框布局提供了方便)
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.dx_group_ft, container);
		View headerView = inflater.inflate(R.layout.dx_item_all, null);
		ListView l1 = (ListView) view.findViewById(R.id.l1);
		// Position 0 of l1 is now the "all" row, and departments start at position 1.
		l1.addHeaderView(headerView);

		final ListView l2 = (ListView) view.findViewById(R.id.l2);

		// 1级类别： 一级部门; 二级类别：二级部门，字符串;三级：员工列表
		// 1级部门，先查询
		final TelOrmDao telOrmDao = new TelOrmDao(getActivity());
		final List<Address> listOne = telOrmDao.queryOneDeparment();
		if (listOne != null && !listOne.isEmpty()) {
			// [移除部门为NULL的记录]

			for (int i = 0; i < listOne.size(); i++) {
				Address dx = listOne.get(i);
				if ("".equals(dx.getSubDepartment()) || "null".equals(dx.getSubDepartment())) {
					// Decrementing i re-checks the element that shifted into slot i, so two
					// adjacent empty rows are both removed.
					listOne.remove(i);
					i--;
				}
			}

			oneCategoryAdapter = new DxOneCategoryAdapter(getActivity(), listOne);
			l1.setAdapter(oneCategoryAdapter);
		}

		// 2级部门：二级<====一级
		l1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 二级类别
				if (position == 0) {
					// 更新
					if (iupdateData != null) {
						// 查询数据库，刷新ListView；更新部门【刷新】
						listAll = telOrmDao.queryForAll();
						iupdateData.recoverLv(listAll);
					}
					// 消除对话框
					dismiss();
				} else if (position > 0) {
					Address dx = listOne.get(position - 1);// -1 是因为有个header
					// The second-level grouping is queried again on every tap and looked up by the
					// tapped row's sub-department.
					Map<String, List<Address>> listMap = telOrmDao.queryTwoDeparment(listOne);
					dxTelMap = listMap.get(dx.getSubDepartment());
					// l2 gets a new adapter when the chosen first-level row has second-level
					// entries; otherwise it is cleared.
					if (dxTelMap != null && !dxTelMap.isEmpty()) {
						twoCategoryAdapter = new DxTwoCategoryAdapter(getActivity(), dxTelMap);
						l2.setAdapter(twoCategoryAdapter);
					} else {
						// A department with no second-level entries empties l2 instead of leaving
						// the previous department's rows.
						l2.setAdapter(null);
					}
				}
			}
		});

		// 三级部门：二级==>三级
		l2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Address dx = dxTelMap.get(position);
				// 三级类别
				final String department = dx.getDepartment();
				// The clicked entry's department is captured before the query and passed on as the
				// label shown in the address list.
				List<Address> telList = telOrmDao.queryThreeDeparment(dx);
				if (iupdateData != null) {
					iupdateData.updateLv(telList, department);// 更新通讯录数据
				}
				dismiss();
			}
		});

		return view;
	}

	/**
	 * Holds only the latest listener; both callbacks are skipped while it is null.
	 */
	public void setListener(IUpdateData iUpdateDataListener) {
		iupdateData = iUpdateDataListener;
	}

}
