/*
 * Holds one address in full: names as text for display, plus the numeric ids of province, city and
 * country. The int fields are primitives, so any that the answer leaves out read 0; for is_default
 * that means not the default.
 */
package com.synero.module.personal.bean;

/**
 * One delivery address (v4/users/address/detail).
 */
public class GetAddressDetailBean {

    private String name;
    private String phone;
    private String zip;
    private String address;
    private String province_name;
    private String city_name;
    private String country_name;
    /**
     * The ids are ints while the names beside them are text; each id and its name come from the
     * same answer and belong to the same place.
     */
    private int province_id;
    private int city_id;
    private int country_id;
    /**
     * Also an int, so it reads 0 when absent.
     */
    private int client_id;
    /** 0 = not the default address */
    private int is_default;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getZip() {
        return zip;
    }

    public String getAddress() {
        return address;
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

    public int getProvince_id() {
        return province_id;
    }

    public int getCity_id() {
        return city_id;
    }

    public int getCountry_id() {
        return country_id;
    }

    public int getClient_id() {
        return client_id;
    }

    public int getIs_default() {
        return is_default;
    }
}
