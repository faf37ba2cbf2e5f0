package cn.zenrevik.show.base.bean.applysinger;

/**
 * A province and its cities, as offered by the area picker. city holds the city names separated
 * by commas.
 */
public class BankDataBean {
    public String province;
    public String city;
}
