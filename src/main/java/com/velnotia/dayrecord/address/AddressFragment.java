/*
 * Shows the employee address book as a pinyin-sorted list, with a name search box, a letter
 * sidebar that jumps to sections and a dialog that narrows the list to one organization. Records
 * come from the local table first; the network is used only when the table is empty or on refresh,
 * and the response is tagged with pinyin, sorted, stored and then displayed. telsCopy is the list
 * the adapter renders and is always refilled in place. updateList is the base set that search
 * filters, replaced by each organization choice. start must run before requestData, because it
 * creates the DAO, lists and adapter that loading uses.
 */
package com.velnotia.dayrecord.address;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.velnotia.dayrecord.BaseFragment;
import com.velnotia.dayrecord.NKApplication;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.address.adapter.AddressAdapter;
import com.velnotia.dayrecord.address.bean.AddressList;
import com.velnotia.dayrecord.address.util.ChineseToEnglish;
import com.velnotia.dayrecord.address.util.PinyinComparatorOrm;
import com.velnotia.dayrecord.address.util.TelOrmDao;
import com.velnotia.dayrecord.common_utils.AlertDialogObject;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.NetWorkUtil;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.velnotia.dayrecord.common_views.LevitateHeaderListView;
import com.velnotia.dayrecord.main.view.ClearEditText;
import com.velnotia.dayrecord.main.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AddressFragment extends BaseFragment {
	private static final String TAG = "AddressFragment";

	/**
	 * List position 0 is the header row; clicks on it are ignored and the back-to-top button hides
	 * while it is the first visible item.
	 */
	private static final int FIRST_ITEM_LISTVIEW = 0;

	private TextView tv_organization;

	@Bind(R.id.filter_edit)
	ClearEditText mClearEditText;

	private ImageView toTop_listView;

	private TelOrmDao telDao;
	private PinyinComparatorOrm mPinyinComparator;
	private AddressAdapter mSortdapter;
	@Bind(R.id.sidrbar)
	SideBar mSideBar;
	@Bind(R.id.dialog)
	TextView mDialogTextView;

	private View suspensionBarView;

	@Bind(R.id.sortlist)
	LevitateHeaderListView mAddressListView;

	private LinearLayout addressListHead;
	/**
	 * The same instance is handed to the adapter, so every update uses clear/addAll instead of a
	 * new list.
	 */
	private ArrayList<AddressList.Address> telsCopy;
	/**
	 * Records parsed from the most recent network response.
	 */
	private List<AddressList.Address> mOriginList;
	/**
	 * Sorted copy of the response, written to the table and then copied into telsCopy.
	 */
	private ArrayList<AddressList.Address> mSortList;

	private AddressOrganizationFragment addressOrganizationFragment;

	/**
	 * Search always filters this list, so after an organization is chosen, searching stays within
	 * that organization.
	 */
	private List<AddressList.Address> updateList = new ArrayList<>();

	@Override
	public void requestData() {
		initAddressListData();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_address;
	}

	@Override
	protected void start(View view) {
		setTitle(getString(R.string.address_list_title));
		FrameLayout topbar_layout_right = (FrameLayout) view.findViewById(R.id.topbar_layout_right);
		topbar_layout_right.setVisibility(View.VISIBLE);
		ImageButton button = (ImageButton) view.findViewById(R.id.topbar_btn_right);
		button.setVisibility(View.VISIBLE);
		button.setImageResource(R.drawable.tel_refresh);
		// Routes to onClick, where the refresh button triggers checkRequest.
		button.setOnClickListener(this);

		telsCopy = new ArrayList<>();
		telDao = new TelOrmDao(getActivity().getApplicationContext());
		mPinyinComparator = new PinyinComparatorOrm();

		View mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.address_list_header, null);
		RelativeLayout organizationslLayout = (RelativeLayout) mHeaderView.findViewById(R.id.organizationslLayout);
		addressListHead = (LinearLayout) mHeaderView.findViewById(R.id.header);
		tv_organization = (TextView) mHeaderView.findViewById(R.id.tv_organization);
		toTop_listView = (ImageView) view.findViewById(R.id.toTop_listView);
		toTop_listView.setOnClickListener(this);

		// 为ListView设置悬浮头部View
		suspensionBarView = getLayoutInflater(getSavedInstanceState()).inflate(R.layout.suspension_bar_address,
				mAddressListView, false);
		// The pinned bar is updated on every scroll through configureHeaderView.
		mAddressListView.setHeaderView(suspensionBarView);

		mSortdapter = new AddressAdapter(getContext(), telsCopy);
		// 为LevitateHeaderListView 添加头部View
		mAddressListView.addHeaderView(mHeaderView);
		mAddressListView.setAdapter(mSortdapter);
		mAddressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// With the header present, position 3 maps to telsCopy index 2; the bounds check
				// drops taps that fall past the end of the data.
				if (position > FIRST_ITEM_LISTVIEW) {
					if (mAddressListView.getHeaderViewsCount() > 0) {
						// 减一是因为此listView添加了headerView
						if (position - 1 < telsCopy.size()) {
							ColleagueInfoActivity.startActivity(getActivity(), telsCopy.get(position - 1));
						}
					} else if (position < telsCopy.size()) {
						ColleagueInfoActivity.startActivity(getActivity(), telsCopy.get(position));
					}
				}

			}
		});
		mAddressListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				NLog.i(TAG + ":onScrollStateChanged");

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				NLog.i(TAG + ":onScroll firstVisibleItem:" + firstVisibleItem);
				// Any first visible item other than the header means the user has scrolled, so the
				// back-to-top shortcut is offered.
				if (firstVisibleItem != FIRST_ITEM_LISTVIEW)
					toTop_listView.setVisibility(View.VISIBLE);
				else
					toTop_listView.setVisibility(View.GONE);

				mAddressListView.configureHeaderView(firstVisibleItem);
			}

		});

		organizationslLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The isAdded check keeps repeated taps from showing the dialog twice; clearing
				// the search text fires filterData with an empty string, which refills the list
				// from updateList.
				if (!addressOrganizationFragment.isAdded()) {
					addressOrganizationFragment.show(getActivity().getFragmentManager(), "dialogFragment");

					if (mClearEditText.getText().length() > 0)
						mClearEditText.setText("");
				}
			}
		});
		/**
		 * 部门-组织弹窗
		 */
		addressOrganizationFragment = new AddressOrganizationFragment();
		// Both callbacks replace updateList and telsCopy with the dialog's result; updateLv also
		// shows the chosen department after a dash, and recoverLv clears that label.
		addressOrganizationFragment.setListener(new AddressOrganizationFragment.IUpdateData() {

			@Override
			public void updateLv(List<AddressList.Address> list, String organization) {
				tv_organization.setText("-" + organization);
				updateList.clear();
				updateList.addAll(list);

				telsCopy.clear();
				telsCopy.addAll(list);
				mSortdapter.updateListView(telsCopy);
			}

			@Override
			public void recoverLv(List<AddressList.Address> list) {
				tv_organization.setText("");
				updateList.clear();
				updateList.addAll(list);

				telsCopy.clear();
				telsCopy.addAll(list);
				mSortdapter.updateListView(telsCopy);
			}
		});

		mSideBar.setTextView(mDialogTextView);
		mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			@SuppressLint("NewApi")
			public void onTouchingLetterChanged(String s) {
				// The code treats -1 as no entry for the letter; otherwise one is added to skip
				// the header, so a section starting at adapter index 5 is selected at list
				// position 6.
				int position = mSortdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					mAddressListView.setSelection(position + 1);// 加一跳过列表头部View
				}

			}
		});

		mClearEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Applied on both gaining and losing focus.
				mClearEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			}
		});

		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters again on every text change, including the change to empty.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Empty text keeps all of updateList; otherwise only names containing the text as a
	 * case-sensitive substring remain, so "李" keeps every name with that character, and entries
	 * with no name are dropped. The result is pinyin-sorted and copied into telsCopy.
	 */
	private void filterData(String filterStr) {
		List<AddressList.Address> filterDateList = new ArrayList<AddressList.Address>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList.addAll(updateList);
		} else {
			filterDateList.clear();
			for (AddressList.Address dTel : updateList) {
				String name = dTel.getEmployeeName();
				if (!TextUtils.isEmpty(name) && name.indexOf(filterStr.toString()) != -1) {
					filterDateList.add(dTel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, mPinyinComparator);
		telsCopy.clear();
		telsCopy.addAll(filterDateList);
		mSortdapter.updateListView(telsCopy);
	}

	public void initAddressListData() {
		// The local table wins whenever it has rows; checkRequest runs only for a null or empty
		// result.
		List<AddressList.Address> mListFromDb = telDao.queryForAll();
		if (mListFromDb == null || mListFromDb.isEmpty()) {
			// 数据库中没有数据时从网络获取
			checkRequest();
		} else {
			addressListHead.setVisibility(View.VISIBLE);
			mSideBar.setVisibility(View.VISIBLE);

			telsCopy.clear();
			telsCopy.addAll(mListFromDb);
			// Gives search the same records as the list on display.
			updateList.addAll(mListFromDb);
			mSortdapter.updateListView(telsCopy);
		}
	}

	private void checkRequest() {
		// On WiFi the fetch starts at once; on any other network type the user must confirm in a
		// dialog first.
		if (NetWorkUtil.NETWORK_WIFI == NetWorkUtil
				.getNetWorkType(NKApplication.getInstance().getApplicationContext())) {
			// 如果是wifi直接网络获取
			requestAddressListData();
		} else {
			// 如果是移动网络，就提示用户，让用户自己选择
			showAuditConfirmDialog();
		}
	}

	private void showAuditConfirmDialog() {
		String showInfo = "建议在WiFI环境下更新通讯录，土豪随意~ :) ";
		// Confirm starts the fetch; cancel leaves the current list untouched.
		AlertDialogObject.showDialog(getActivity(), showInfo, "加载", "算了", new AlertDialogObject.DialogCallback() {

			@Override
			public void onConfirm() {
				requestAddressListData();
			}

			@Override
			public void onCancel() {

			}
		});
	}

	private void requestAddressListData() {
		// The table, search text and list are cleared before the request goes out, and the list is
		// refilled only when refreshAddressList runs.
		resetListData();
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The request carries an empty parameter map.
		callOKHttpForRequest(RP.urls.url_dx_connect, map, requestCallback);
	}

	private void callOKHttpForRequest(String url, HashMap<String, Object> bodyParams,
			OkHttpUtils.RequestCallback requestCallback) {
		OkHttpUtils.get(getActivity()).postAsynHttp(url, bodyParams, requestCallback);
	}

	OkHttpUtils.RequestCallback requestCallback = new OkHttpUtils.RequestCallback() {

		@Override
		public void onSuccess(String responseData) {
			NLog.i("onSuccess:" + responseData);
			handleAddressListData(responseData);
		}

		@Override
		public void onFailure(String e) {
			NLog.i("onFailure:" + e);
			// On failure only a toast is shown, so the list stays as resetListData left it.
			ToastUtils.longToast("请求数据失败！");
		}
	};

	private void handleAddressListData(String responseData) {
		Gson gson = new Gson();
		// Gson maps the JSON response onto AddressList, whose getData supplies the records.
		AddressList contractInfo = gson.fromJson(responseData, AddressList.class);
		refreshAddressList(contractInfo);
	}

	/**
	 * 刷新通讯录列表
	 * 
	 * @param contractInfo
	 */
	private void refreshAddressList(AddressList contractInfo) {
		if (mOriginList != null && !mOriginList.isEmpty())
			mOriginList.clear();
		// The previous list is emptied and then replaced by the response's data list.
		mOriginList = contractInfo.getData();
		String pinyin;
		mSortList = new ArrayList<AddressList.Address>();
		if (mOriginList != null && !mOriginList.isEmpty()) {
			mSortList.clear();
			for (AddressList.Address dTel : mOriginList) {

				if (!TextUtils.isEmpty(dTel.getEmployeeName())) {
					// Only named entries get pinyin and a sort letter: pinyin "zhangsan" gives
					// "Z", while pinyin starting with a digit or symbol gives "#", grouping those
					// names under one section.
					pinyin = ChineseToEnglish.toHanyuPinyin(dTel.getEmployeeName());
					NLog.i(TAG + ":refreshAddressList" + "   pinyin:" + pinyin + ";chinese:" + dTel.getEmployeeName());
					dTel.setPinyin(pinyin);
					String sortString = pinyin.substring(0, 1).toUpperCase();

					// 正则表达式，判断首字母是否是英文字母
					if (sortString.matches("[A-Z]")) {

						dTel.setSortLetters(sortString.toUpperCase());
					} else {

						dTel.setSortLetters("#");
					}
				}

			}
			// Every record is kept, including ones without a name, which get no sort letter.
			mSortList.addAll(mOriginList);
			updateList.addAll(mOriginList);
		}
		// 根据a-z进行排序源数据
		Collections.sort(mSortList, mPinyinComparator);

		// The sorted list is written to the table on a separate single thread; the UI changes are
		// posted back through addressListHead so they run on the UI thread after the write
		// completes.
		ExecutorService singleThread = Executors.newSingleThreadExecutor();
		singleThread.execute(new Runnable() {

			@Override
			public void run() {
				telDao.addMany(mSortList);
				addressListHead.post(new Runnable() {

					@Override
					public void run() {
						addressListHead.setVisibility(View.VISIBLE);
						mSideBar.setVisibility(View.VISIBLE);
						telsCopy.clear();
						telsCopy.addAll(mSortList);
						// The adapter already holds telsCopy, so a change notification is enough.
						mSortdapter.notifyDataSetChanged();
					}
				});
			}
		});
		// shutdown does not block; the queued write still runs, and the thread ends afterwards.
		singleThread.shutdown();
	}

	@Override
	public void onClick(View v) {
		NLog.i(TAG + ":" + "onClick==");
		switch (v.getId()) {
		case R.id.toTop_listView:
			// Position 0 is the header, so this scrolls to the very top.
			mAddressListView.setSelection(0);
			break;
		case R.id.topbar_btn_right:
			// Same WiFi-or-confirm path as the first load, which wipes and reloads the data.
			checkRequest();
			break;
		}
	}

	private void resetListData() {
		NLog.i(TAG + ":resetListData");
		// Clearing the text first fires filterData against the old updateList; the lists are
		// emptied below anyway.
		if (mClearEditText.getText().length() > 0)
			mClearEditText.setText("");

		// Removes every stored record, so the next initAddressListData goes to the network unless
		// a fetch has stored new data.
		telDao.delete();

		tv_organization.setText("");
		// The sidebar stays hidden until refreshAddressList shows it again.
		mSideBar.setVisibility(View.GONE);// [隐藏侧边栏]
		if (updateList != null && !updateList.isEmpty())
			updateList.clear();
		telsCopy.clear();
		mSortdapter.notifyDataSetChanged();
	}
}
