/*
 * Plain holder that carries one access point's settings between the readers, the marking step and
 * the inserter. Every field is public and mutable with no checks, and the string fields keep
 * whatever text was read, null included.
 */
package net.ixtano.hinet.apn;

/**
 * One APN entry: a row of the telephony carriers table or an &lt;apn&gt; element of the APN XML.
 * <br>Class Name: Apn
 *
 */
public final class Apn {

    public String name;
    public String numeric;
    public String mcc;
    public String mnc;
    public String apn;
    public String user;
    public String server;
    public String password;
    public String proxy;
    public String port;
    public String mmsProxy;
    public String mmsPort;
    public String mmsProtocol;
    public String mmsc;
    public String type;
    public String mms;
    public String authType;
    public String gry;

    /**
     * Both constructors leave this null, and toString then prints it as null.
     */
    public Integer id;
    /**
     * 1 marks an entry to insert (ApnProvider.insertApns keeps only those). The XML parser never
     * sets it, so a parsed entry is current until markApns decides otherwise.
     */
    public Integer current = 1;
    /**
     * Set to 1 by ApnXml.parseApns when the numeric attribute fits the wanted operator.
     */
    public Integer matched = 0;

    public Apn() {
    }

    /**
     * Sets the fields that match the XML attributes. authType, gry, id and matched keep their
     * defaults, and passing null for current overrides the default of 1.
     */
    public Apn(String apn, String type, String name, String numeric, String mcc, String mnc,
            String user, String server, String password, String proxy, String port,
            String mmsProxy, String mmsPort, String mmsProtocol, String mmsc, Integer current) {
        this.apn = apn;
        this.type = type;
        this.name = name;
        this.numeric = numeric;
        this.mcc = mcc;
        this.mnc = mnc;
        this.user = user;
        this.server = server;
        this.password = password;
        this.proxy = proxy;
        this.port = port;
        this.mmsProxy = mmsProxy;
        this.mmsPort = mmsPort;
        this.mmsProtocol = mmsProtocol;
        this.mmsc = mmsc;
        this.current = current;
    }

    /**
     * XmlSerializer rejects null attribute values, so null becomes "".
     */
    public static String toAttributeValue(String value) {
        // Only null is replaced; an empty string passes through unchanged.
        return value == null ? "" : value;
    }

    @Override
    public final String toString() {
        // Lists only the identifying and proxy fields, so credentials and MMS settings stay out of
        // the text.
        return "Apn [id=" + id + ", name=" + name + ", numeric=" + numeric + ", apn=" + apn
                + ", type=" + type + ", proxy=" + proxy + ", port=" + port + ", current="
                + current + "]";
    }
}
