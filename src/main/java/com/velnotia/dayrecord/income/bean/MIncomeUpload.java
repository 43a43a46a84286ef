package com.velnotia.dayrecord.income.bean;

import java.io.Serializable;

public class MIncomeUpload implements Serializable {

    /**
     * file_extension : 扩展名
     * file_mimetype : 文件类型
     * file_name : 文件路径+名字
     */

    public String _id;  // 详情附件返回之后才会有值
    public String file_extension;
    public String file_mimetype;
    public String file_name;
    public String file_path;

    public String income_type;
    /**
     * Defaults to true, so an instance built without setting it refers to a file already uploaded
     * to the server.
     */
    public boolean ifUseServerFile = true;  // 上传时 true表示用服务器附件接口已上传的文件  false表示用测试上传接口的文件

}
