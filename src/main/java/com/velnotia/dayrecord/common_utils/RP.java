/*
 * Holds app-wide state and constants as static members of nested classes. These cover the
 * signed-in user's profile and update type, persisted in NKApplication's spUserInfo preferences,
 * plus endpoint strings, storage paths, role codes and income paging flags. init() has to run
 * before user_info fields are read, because load() is what copies stored values into them; save(),
 * resetUserInfo() and remove() then move values between memory and storage. Strings in urls and
 * pro_weekly are joined once, when their class is first touched, from base URLs NKApplication
 * returns. The version helpers fall back to fixed values on failure.
 */
package com.velnotia.dayrecord.common_utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.velnotia.dayrecord.NKApplication;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RP {

    /**
     * Created eagerly when the class loads; the constructor is private, so this is the only
     * instance the shown code makes, and every other member is static.
     */
    static RP minstance = new RP();

    private RP() {
    }

    /**
     * 初始化本地资源
     * SP中拿到用户的登陆信息
     */
    public static void init() {
        //从SP中拿到登陆信息
        user_info.load();
    }


    /**
     * 得到程序的版本号，获取失败时返回1
     */
    public static int getVersionCode() {
        // Starts at 1 so that a failed lookup still yields a usable number; with versioncode = 1
        // and getPackageInfo throwing NameNotFoundException, the method returns 1.
        int versioncode = 1;
        try {
            // 获取packagemanager的实例
            Context ctx = NKApplication.getInstance().getApplicationContext();
            PackageManager packageManager = ctx.getPackageManager();
            // A flags value of 0 asks for the basic PackageInfo, which already carries versionCode
            // and versionName.
            PackageInfo packInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            versioncode = packInfo.versionCode;
        } catch (Exception e) {
            // Any exception is printed and swallowed, including a NullPointerException from a
            // missing application instance. A caller therefore cannot tell this fallback from a
            // real version code of 1.
            e.printStackTrace();
        }
        return versioncode;
    }


    /**
     * 得到程序的版本名称，获取失败时返回空串
     */
    public static String getVersionName() {
        // Starts as the empty string for the failure path; PackageInfo.versionName can itself be
        // null when the manifest sets none, and then null is returned instead.
        String versionName = "";
        try {
            // 获取packagemanager的实例
            Context ctx = NKApplication.getInstance().getApplicationContext();
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 设置参数为base64编码
     */
    public static HashMap<String, Object> setBase64(HashMap<String, Object> map) {
        // Builds a new map with the same keys and each value replaced by its UTF-8 bytes in
        // Base64, leaving the input map untouched. Every value must be a non-null String: any
        // other type fails the cast with ClassCastException and null fails on getBytes, aborting
        // the whole call.
        HashMap<String, Object> new_map = new HashMap<String, Object>();

        for (Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Object> entry = it.next();
            String value = (String) entry.getValue();
            String key = entry.getKey();
            String new_value = "";
            try {
                // Base64.DEFAULT pads the output, wraps it at 76 characters and ends it with a
                // line feed, so the value "ab" (bytes 0x61 0x62) becomes "YWI=" followed by a
                // newline.
                new_value = new String(Base64.encode(value.getBytes("utf-8"), Base64.DEFAULT));
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this catch only satisfies the checked
                // exception; if it were reached, the key would still be added with an empty
                // string.
                e.printStackTrace();
            }
            new_map.put(key, new_value);
        }
        return new_map;
    }


    /**
     * CURROLE is a plain mutable static that starts as PRO_MANAGER on every process start and is
     * not written to preferences, so a value set at runtime is lost when the process restarts.
     */
    public static class roleInfo {
        //项目经理
        public static final int PRO_MANAGER = 100001;
        //普通员工
        public static final int NOT_PRO_MANAGER = 100002;
        //当前登录用户角色
        public static int CURROLE = PRO_MANAGER;
    }

    //本地路径
    public static class local_info {
        //文件输出路径
        public static final String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/examplecorp/caches/";
        /**
         * These paths are built once, when local_info is first loaded, from the external storage
         * root; each ends with a slash so a file name can be appended directly.
         */
        public static final String PICTURE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/examplecorp/pics/";
        //异常日志输出路径
        public static final String CRASH_DIR = Environment.getExternalStorageDirectory().getPath() + "/crash/";
    }

    /**
     * 用户登陆信息实体类
     */
    public static class user_info {
        /**
         * The string value, not the constant name, is what is stored: key_user_info is saved as
         * "user_info", key_submit_url as "key_submitUrl" and key_upload_url as "key_uploadUrl".
         */
        public static final String key_user_id = "key_user_id";
        public static final String key_user_name2 = "key_user_name2";
        public static final String key_AllInfo = "key_AllInfo";
        public static final String key_funs = "key_funs";
        public static final String key_user_info = "user_info";
        public static final String key_user_name = "key_user_name";
        public static final String key_session = "key_session";
        public static final String key_office_session = "key_office_session";
        public static final String key_hadlogin = "key_hadlogin";
        public static final String key_headUrl = "key_headUrl";
        public static final String key_password = "key_password";
        public static final String key_email = "key_email";
        public static final String key_rememberPassword = "key_rememberPassword";
        public static final String key_phone = "key_phone";
        public static final String key_submit_url = "key_submitUrl";
        public static final String key_upload_url = "key_uploadUrl";

        // 用户姓名
        public static String user_name;
        // 用户登录名
        public static String user_name2;
        // 用户密码
        public static String password;
        //编辑界面提示是否调整工作模板 调整工作模板可以直接退出
        public static boolean re_arrange;
        //用户编号
        public static String user_code;
        // 用户id
        public static String user_id;
        //用户登录session
        public static String session;
        //用户邮箱地址
        public static String user_email;
        // 用户手机
        public static String user_phone;
        /**
         * headUrl, AllInfo and funs here are loaded and saved by load() and save(); the same-named
         * fields in server_info are never touched by those methods.
         */
        public static String headUrl;
        public static String AllInfo;
        public static String funs;
        //默认日志模板编号为空
        public static String chenckingTemplateNo = "";
        /**
         * None of the six template number and name fields is read by load() or written by save();
         * they live in memory only and resetUserInfo() sets them back to empty strings.
         */
        public static String chenckingTemplateNo2 = "";
        public static String chenckingTemplateNo3 = "";

        //对应的日志模板名称
        public static String checkingTemplateName = "";
        public static String checkingTemplateName2 = "";
        public static String checkingTemplateName3 = "";

        /**
         * save() writes back whatever this field holds, so it must be set to true before save() is
         * called if the stored login state is to reflect a login.
         */
        public static boolean hadlogin;//判断用户是否已经登陆
        /**
         * These endpoints arrive at runtime and are persisted under key_submit_url and
         * key_upload_url; they are separate from the constants in urls.
         */
        public static String submit_url;
        public static String upload_url;

        /**
         * resetUserInfo() leaves this flag, user_name and password unchanged in memory; only
         * remove(), which clears the whole preference file, drops the stored flag.
         */
        public static boolean rememberPassword = false;

        /**
         * Copies each persisted user field out of spUserInfo, with an empty string or false for
         * absent keys, so none of the String fields loaded here is null after a fresh install or
         * remove(). It also fills server_info.update_type from the same file. re_arrange,
         * user_code and the template fields are not read and keep their current values.
         */
        public static void load() {
            // spUserInfo must already be set up by NKApplication; if the instance or the field is
            // null this line throws NullPointerException.
            SharedPreferences sp = NKApplication.getInstance().spUserInfo;
            hadlogin = sp.getBoolean(key_hadlogin, false);
            session = sp.getString(key_session, "");
            user_name = sp.getString(key_user_name, "");
            user_id = sp.getString(key_user_id, "");
            user_name2 = sp.getString(key_user_name2, "");
            password = sp.getString(key_password, "");
            user_phone = sp.getString(key_phone, "");
            user_email = sp.getString(key_email, "");
            funs = sp.getString(key_funs, "");
            headUrl = sp.getString(key_headUrl, "");
            AllInfo = sp.getString(key_AllInfo, "");
            AllInfo = sp.getString(key_AllInfo, "");
            //上传图片接口地址
            submit_url = sp.getString(key_submit_url, "");
            upload_url = sp.getString(key_upload_url, "");

            //APP更新类型
            server_info.update_type = sp.getString(server_info.key_update_type, "");

            rememberPassword = sp.getBoolean(key_rememberPassword, false);
        }


        //登陆,登陆信息保存到SP中
        public static void save(String name, String pwd, String username) {
            // Writes the whole persisted set in one editor. Only the three arguments are assigned
            // here; every other value comes from the current statics, so session, user_id and the
            // rest must be filled in first. A null String handed to putString removes that key,
            // and the next load() then reads it as an empty string.
            NLog.i("login save username:" + name);
            SharedPreferences.Editor editor = NKApplication.getInstance().spUserInfo.edit();
            // The first argument becomes user_name and the third user_name2: save("A", "p1",
            // "a01") stores "A" under key_user_name, "a01" under key_user_name2 and "p1" under
            // key_password.
            user_info.user_name = name;
            user_info.user_name2 = username;
            user_info.password = pwd;
            editor.putBoolean(key_hadlogin, hadlogin);
            editor.putString(key_user_name, user_info.user_name);
            editor.putString(key_session, session);
            editor.putString(key_user_id, user_id);
            editor.putString(key_user_name2, user_info.user_name2);
            editor.putString(key_email, user_email);
            editor.putString(key_phone, user_phone);
            editor.putString(key_funs, funs);
            editor.putString(key_AllInfo, AllInfo);
            editor.putString(key_headUrl, headUrl);
            editor.putString(key_password, user_info.password);
            editor.putString(key_upload_url, upload_url);
            editor.putString(key_submit_url, submit_url);
            editor.putString(server_info.key_update_type, server_info.update_type);
            editor.putBoolean(key_rememberPassword, rememberPassword);
            // commit() writes synchronously on the calling thread and its boolean result is
            // ignored, so a failed write leaves memory and storage out of step.
            editor.commit();
        }


        // 通过传入key value 存将键值对存入SP,必须为String类型
        public static void savaKeyValue(String key, String value) {
            // Writes into the same file load() reads, so passing a user_info key such as
            // key_session changes what the next load() returns without touching the in-memory
            // field.
            NLog.i("RP:savaKeyValue key:" + key + ";value:" + value);
            SharedPreferences.Editor editor = NKApplication.getInstance().spUserInfo.edit();
            editor.putString(key, value);
            editor.commit();
        }


        // 通过传入key 返回value,必须为String类型
        public static String getValueByKey(String key) {
            // A missing key gives the empty string. A key that holds a boolean, such as
            // key_hadlogin or key_rememberPassword, makes getString throw ClassCastException.
            SharedPreferences sp = NKApplication.getInstance().spUserInfo;
            return sp.getString(key, "");
        }

        // 通过传入key 将SP中对应的非空value置为空串
        public static void removeValue(String key) {
            SharedPreferences sp = NKApplication.getInstance().spUserInfo;
            // Writes only when the stored value is non-empty, which skips a needless commit. The
            // key stays present with an empty string rather than being removed, so getValueByKey
            // afterwards returns the same empty string as for a missing key.
            if (!TextUtils.isEmpty(sp.getString(key, ""))) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(key, "");
                editor.commit();
            }
        }

        //初始化用户信息
        public static void resetUserInfo() {

            // Only memory is cleared here; spUserInfo is unchanged, so a following load() brings
            // every stored value back.
            hadlogin = false;
            session = "";
            user_id = "";
            user_name2 = "";
            user_phone = "";
            user_email = "";
            funs = "";
            headUrl = "";
            AllInfo = "";
            AllInfo = "";
            submit_url = "";
            upload_url = "";
            //更新类型
            server_info.update_type = "";
            //默认的日志模版编号
            chenckingTemplateNo = "";
            chenckingTemplateNo2 = "";
            chenckingTemplateNo3 = "";
            //默认日志模版名称
            checkingTemplateName = "";
            checkingTemplateName2 = "";
            checkingTemplateName3 = "";
        }

        // 在退出的时候需要清除保存在SP中的变量
        public static void remove() {
            // Memory is reset first, then every entry in spUserInfo is cleared, including keys
            // written through savaKeyValue and the rememberPassword flag; user_name and password
            // keep their in-memory values because resetUserInfo() does not touch them.
            resetUserInfo();
            SharedPreferences.Editor editor = NKApplication.getInstance().spUserInfo.edit();
            editor.clear().commit();
        }
    }


    /** 服务器请求返回的正确与错误 */
    public static class Message {
        public static final String ERROR = "error";
        public static final String SUCCESS = "success";
    }


    /**
     * Only update_type is persisted, through user_info.load() and save() under key_update_type.
     * update_url, version, headUrl, AllInfo and funs here exist in memory only and start as null.
     */
    public static class server_info {
        //服务器版本更新地址
        public static String update_url;
        //服务器最新版本
        public static String version;

        public static final String key_update_type = "key_update_type";

        public static String update_type;//APP更新类型

        public static String headUrl;
        public static String AllInfo;
        public static String funs;
    }


    /**
     * Each endpoint is fixed once, during class initialization, by plain concatenation with no
     * separator added. The relative paths here start without a slash, so the joining separator has
     * to come from the base URL. Changing the base URL in NKApplication later has no effect on
     * strings already built.
     */
    public static class urls {
        public final static String host_icon = "http://oa.examplecorp.example/";
        /**
         * host is read the first time urls or pro_weekly is touched, since pro_weekly builds on
         * urls.host. If getInstance() returns null then, the initializer throws and urls cannot be
         * used for the rest of the process.
         */
        public final static String host = NKApplication.getInstance().getBaseUrl();

        // 东信连接
        public final static String url_dx_connect = host + "actionAttendanceApp!oaQueryHrAddressList.do";

        //登录
        public final static String url_login = host + "userLogin!mobileLoginNew.do";
        //查看现有日志
        public final static String url_dayrecord_list = host + "mobileLog!query.do";
        //查看周志列表
        public final static String url_weekrecord_list = host + "proLog!ProjectLogListWeek.do";

        //填写周志
        public final static String url_dayrecord_commit = host + "proLogInput!mobileSaveLogs.do";

        public final static String url_dayrecord_approve_user_list = host + "proLog!mobileStaffNoApproval.do";//查看下属员工没有审核的列表 ,传递属性:没有
        public final static String url_dayrecord_approve_list_oneuser = host + "proLog!approveListWeek.do";//查看某一员工待审核的列表
        public final static String url_dayrecord_approve_oneuser_all = host + "proLog!approvalByStaffAndDate.do";//查看某一员工某天工作记录
        public final static String url_dayrecord_approve_oneuser_sayno = host + "proLog!mobileApprovalSome.do";//审核 错误
        public final static String url_dayrecord_approve_users = host + "proLog!mobileStaffsApprovalAll.do";//审核  同意

        public final static String url_pflog_list = host + "actionMobilePlatWeek!queryPmLogByDate.do";//查看项目日志信息列信息
        public final static String url_pflog_save = host + "actionMobilePlatWeek!savePlatWeek.do";//保存项目日志信息

        //部门项目的日志信息 list
        public final static String url_departlog_list = host + "actionMobilePlatWeek!queryWeekByDept.do";

        // 获取项目下收入的列表信息---start
        public final static String url_income_list = host + "itoConfirmationFormobile!mobileItoConfirmationAll.do";
        // 获取项目下收入的列表信息---end

        // 获取收入的附件图片并显示在界面上---start
        public final static String url_income_detail_picture = host + "actionItoConfirmation!showPicture.do";
        // 获取收入的附件图片并显示在界面上---end

        // 界面加载收入上传的界面列表时获取数据接口---start
        public final static String url_income_new_list = host + "itoConfirmationAddFormobile!projectListIto.do";
        // 界面加载收入上传的界面列表时获取数据接口---end

        //项目经理 待审批与已审批的list列表
        public final static String url_income_approve_list = host + "managerApprovalForMoblie!getApprovalList.do";
        //批准收入
        public final static String url_income_approve_operation = host + "managerApprovalForMoblie!sendOrBackUpdateStatus.do";

        // 删除一条收入上传记录---start
        public final static String url_income_del = host + "actionItoConfirmation!delpaymentConfirmation.do";
        // 删除一条收入上传记录---end

        //保存收入确认的的记录列表
        public final static String url_income_new_save = host + "actionItoConfirmation!improveIncomeForMoblie.do";

        //上传收入确认的图片
        public final static String url_income_new_upload = host + "actionItoConfirmation!uploadSureFile.do";


        //获取更新信息
        public static final String url_getappversion = "http://www.pgyer.com/apiv1/app/getAppKeyByShortcut/";
        /**
         * Like url_getappversion and url_submit_userinfo, this is a complete literal address and
         * does not depend on host.
         */
        public static final String url_getappversion_new = "https://app.examplecorp.example:8090/app/checkUpdate/YOUR_APP_ID";


        public static final String url_submit_userinfo = "http://192.168.0.220/UserInfoEditServlet";


        /**
         * The image endpoints are built on this fixed host instead of getBaseUrl(), so they stay
         * the same whatever base URL the application reports.
         */
        public static final String image_host = "http://cloud.example:8800";
        public static final String image_url_login = image_host + "/user!login.do";
        public static final String image_url_getwork = image_host + "/actionDataInput!obtainWorkitemAndQueryBizData.do";
        public static final String image_url_postdata = image_host + "/actionDataInput!submitWorkitemAndSaveBizData.do";


        //深圳项目经理的地址   --start
        public final static String host_sz = NKApplication.getInstance().getSZBaseUrl();
        //查询项目list
        public final static String url_sz_pm = host_sz + "cispQueryProjectListAction.json";
        //查询项目group
        public final static String url_sz_pm_detail = host_sz + "cispQueryProjectDetailInfoAction.json";

        //查询模板（新）
        public final static String url_sz_check_templatelist = host_sz + "cispQueryCheckTemplateListAction.json";

        //增加模板
        public final static String url_sz_add_template = host_sz + "cispAddTemplateListAction.json";
        //更新模板
        public final static String url_sz_update_template = host_sz + "cispUpdateTemplateListAction.json";
        //删除模板
        public final static String url_sz_delete_template = host_sz + "cispDeleteCheckTemplateAction.json";

        //增加wifi
        public final static String url_sz_add_wifi = host_sz + "cispAddOfficeWifiAction.json";
        //删除wifi
        public final static String url_sz_delete_wifi = host_sz + "cispDeleteOfficeWifiAction.json";

        //项目组增加成员
        public final static String url_sz_add_Project_Info = host_sz + "cispAddProjectInfoAction.json";
        //添加组
        public final static String url_sz_add_group = host_sz + "cispaddgroupAction.json";
        //添加高级用户组
        public final static String url_sz_add_high_group = host_sz + "cispAddAdvanceGroupInfoAction.json";

        //查询单个项目中人员和生效状态
        public final static String url_sz_check_employee = host_sz + "cispQueryCheckEmployeeAction.json";
        //根据姓名查询
        public final static String url_sz_query_employee = host_sz + "cispQueryEmployeeByName.json";
        //根据部门查询
        public final static String url_sz_query_by_dept = host_sz + "cispQuerydeptNameAction.json";
        //删除日志人员
        public final static String url_sz_delete_employee = host_sz + "cispDeleteEmployeeAction.json";
        //添加个人信息
        public final static String url_sz_addemployeeinfo = host_sz + "cispAddEmployeeInfoAction.json";
        //查询部门
        public final static String url_sz_querydeptname = host_sz + "cispQuerydeptNameAction.json";

        //移组
        public final static String url_sz_moveemployee = host_sz + "cispMoveEmployeeAction.json";

        //设置项目组长
        public final static String url_sz_setleader = host_sz + "cispsetleaderAction.json";

        //删除项目组
        public final static String url_sz_delgroup = host_sz + "cispdelgroupAction.json";

        //绩效：填写高级组人员名单
        public final static String url_sz_save_advance_person = host_sz + "cispSaveAdvanceGroupInfoAction.json";

        //补打卡
        public final static String url_sz_employee_pi = host_sz + "cispQueryEmployeeByProjectInfoAction.json";
        //补打卡中的项目选择
        public final static String url_sz_pi_by_employee = host_sz + "cispQueryProjectInfoByEmployeeAction.json";
        //打卡
        public final static String url_sz_insert_punch = host_sz + "cispInsertPunchCardInfoAction.json";

        //补打卡
        public final static String url_sz_insert_punchs = host_sz + "cispInsertBaoPunchCardInfoAction.json";

        //审核补打卡查询
        public final static String url_sz_query_punch_details = host_sz + "cispQueryCheckPunchCardDetailInfoAction.json";
        //查询审核明细
        public final static String url_sz_query_check_detail = host_sz + "cispQueryCheckDetailInfoAction.json";
        //审核补卡
        public final static String url_sz_check_punch_submit = host_sz + "cispCheckPunchCardInfoAction.json";
        //退回
        public final static String url_sz_back_check = host_sz + "cispBackCheckAction.json";
        //撤回
        public final static String url_sz_canel_back_check = host_sz + "cispCanelBackCheckAction.json";

        //审核补打卡全部通过
        public final static String url_sz_all_audit = host_sz + "cispCheckAllPunchCardInfoAction.json";

        //考勤设置->查询我的打卡设置（可以设置正常与异常的打卡）
        public final static String url_sz_query_my_card = host_sz + "cispQueryMyPunchCardInfoAction.json";

        //修改我的打卡设置
        public final static String url_sz_up_card = host_sz + "cispUpdateMyPunchCardInfoAction.json";

        //考勤设置->(正常/异常)增加打卡日期
        public final static String url_sz_insert_add_pc = host_sz + "cispInsertAddPunchCardInfoAction.json";

        //项目经理->查询我的考勤
        public final static String url_sz_query_attendance = host_sz + "cispQueryAttendanceByEmployeeAction.json";

        //项目经理->考勤设置->查询所有考勤人员（异常）
        public final static String url_sz_query_normal_card_list = host_sz + "cispQueryNormalCardList.json";

        //人员信息更改：查询一条员工的信息
        public final static String url_sz_query_employee_tempate_info = host_sz + "CispQueryempolyeeTemplateInfoAction.json";
        //人员信息：保存信息
        public final static String url_sz_save_employee = host_sz + "cispUpdateEmployeeInfoAction.json";
        //置空组长
        public final static String url_sz_caner_leader = host_sz + "cispCanelGroupLeaderAction.json";
        //查询项目
        public final static String url_sz_query_p = host_sz + "cispQueryProjectNoAction.json";

        //项目经理->考勤设置->查询所有考勤人员
        public final static String url_sz_query_attendance_ri = host_sz + "cispQueryAttendanceByManagerAction.json";
        //查询绩效数据
        public final static String url_sz_myPerformance_list = host_sz + "cispQueryMyPerformanceAction.json";
        //查询绩效分数明细
        public final static String url_sz_myPerformance_detail = host_sz + "cispQueryPerScoreDetailAction.json";
        //查询绩效具体数值
        public final static String url_sz_performance_score = host_sz + "cispQueryPerformanceAction.json";
        //保存我的绩效分数
        public final static String url_sz_savePerformance = host_sz + "cispSavePerformanceAction.json";
        //判断员工绩效是否被审核
        public final static String url_sz_audit = host_sz + "cispCheckIsApprovedAction.json";

        //保存我的全部绩效分数
        public final static String url_sz_saveAllScore = host_sz + "cispSaveAllformanceAction.json";
        //审核全部
        public final static String url_sz_saveAllAudit = host_sz + "cispCheckAllApprovedAction.json";

        //保存PUSH的OA消息
        public final static String url_sz_msg_push_save = host_sz + "cispInsertAppInfoAction.json";
        //查询
        public final static String url_sz_msg_push_query = host_sz + "cispQueryInfoAction.json";
        //更新单个信息
        public final static String url_sz_msg_push_update = host_sz + "cispUpdateInfoAction.json";
        //删除
        public final static String url_sz_msg_push_delete = host_sz + "cispDeleteInfoAction.json";
        //删除全部
        public final static String url_sz_msg_push_deleteAll = host_sz + "cispDeleteAllInfoAction.json";
        //更新全部
        public final static String url_sz_msg_push_updateAll = host_sz + "cispUpdateAllInfoAction.json";
        //深圳项目经理的地址   --end

        public final static String host_office = NKApplication.getInstance().getCollaboratIveOfficeBaseUrl();
        /**
         * host_office is read in the same class initialization as host and host_sz, so all three
         * bases are fixed together; url_office is the only endpoint here built on it.
         */
        public final static String url_office = host_office + "client.do";


    }

    /**
     * 周志
     */
    public static class pro_weekly {
        /**
         * 查询项目名称接口地址
         */
        public static String query_pro_name_url = urls.host + "pages/pmWeek/actionMobilePmWeek!queryWeekAllByDate.do";
        /**
         * 查询周志详情接口地址
         */
        public static String query_pro_detail_url = urls.host + "pages/pmWeek/actionMobilePmWeek!queryWeekById.do";
        /**
         * 保存周志详情接口地址
         */
        public static String save_pro_url = urls.host + "pages/pmWeek/actionMobilePmWeek!savePmWeekById.do";

        /**
         * 查询周志列表 接口地址
         */
        public static String query_week_by_plat = urls.host + "actionMobilePmWeek!queryWeekByPlat.do";
    }

    /**
     * 收入确认
     */
    public static class Income {
        /**
         * These are plain mutable statics, not persisted and not touched by resetUserInfo(), so
         * they keep whatever value another class last wrote for the rest of the process; paging
         * starts at index 1 with a row count of -1.
         */
        public static int pageIndex = 1;
        public static int pageRows = -1;
        /**
         * Both flags start false and are never written anywhere inside this class.
         */
        public static boolean operated = false;
        public static boolean uploaded = false;
    }
}
