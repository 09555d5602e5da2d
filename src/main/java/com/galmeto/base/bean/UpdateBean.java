/*
 * Holds the result of an update check: update type, latest remote version, title, content text,
 * download page and package validation settings, through plain getters and setters with no logic
 * or checks.
 */
package com.galmeto.base.bean;

public class UpdateBean {

    /**
     * type
     * 更新类型，0 不需要更新；1增量更新；2 全量更新
     */
    private int type;

    /**
     * version
     * 远程 最新版本号
     */
    private String version;

    /**
     * title
     * 更新标题（可含版本号）
     */
    private String title;

    /**
     *  content
     * 更新内容描述（多条记录以换行分开\n）
     */
    private String content;

    /**
     * download_page
     * 应用市场页面地址或其他下载页面
     */
    private String download_page;



    /**
     * is_validate
     * 是否需要校验
     */
    private Boolean is_validate;
    /**
     * validate_code
     * 更新包校验密钥
     */
    private String validate_code;


    /**
     * Returns a boxed Boolean that is null when never set. Unboxing it in a condition such as if
     * (getIs_validate()) then throws NullPointerException.
     */
    public Boolean getIs_validate() {
        return is_validate;
    }

    public void setIs_validate(Boolean is_validate) {
        this.is_validate = is_validate;
    }

    /**
     * An unset type stays 0, the no-update value listed on the field.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDownload_page() {
        return download_page;
    }

    public void setDownload_page(String download_page) {
        this.download_page = download_page;
    }

    public String getValidate_code() {
        return validate_code;
    }

    public void setValidate_code(String validate_code) {
        this.validate_code = validate_code;
    }
}
