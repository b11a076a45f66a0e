/*
 * One row of the address list: the id and display fields come from the server, and isTop is set
 * locally. is_default is an int, so it reads 0 when the answer lacks it.
 */
package com.synero.module.personal.bean;

/**
 * One delivery address in the list (v4/users/address).
 */
public class NewAddressBean {

    private int id;
    private String name;
    private String phone;
    private String province_name;
    private String city_name;
    private String country_name;
    private String address;
    /** 1 = the default address */
    private int is_default;
    /** local: "top" marks the first row of the list */
    private String isTop;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getAddress() {
        return address;
    }

    public int getIs_default() {
        return is_default;
    }

    public String getIsTop() {
        return isTop;
    }

    /**
     * isTop is null until this is called; only the value "top" marks the first row.
     */
    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }
}
