/*
 * Collects request parameters: device fields set one at a time and a growing list of apps, each
 * with a package name, version and signature. addItem appends to a JSON array that is created on
 * first use, and getItems turns that array into JSON text.
 */
package com.uc.appstore.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpremindRequest implements Serializable
{
    private String height;

    private String imei;

    private String osid;

    private String uid;

    private String ua;

    private String width;

    private String key;

    private String items;

    private JSONArray itemArray;

    public final String getKey()
    {
        return key;
    }

    public final void setKey(String key)
    {
        this.key = key;
    }

    /**
     * 增加item值
     * 
     * @param packagename
     *            应用包名
     * @param version
     *            应用的版本号
     * @param signature
     *            应用签名值
     * @throws JSONException
     *             异常
     */
    public final void addItem(String packagename, String version, String signature) throws JSONException
    {
        // The array is created on first use, so getItems returns null until addItem has been
        // called once.
        if (itemArray == null)
        {
            itemArray = new JSONArray();
        }
        JSONObject itemObj = new JSONObject();
        // JSONObject.put with a null value removes the key, so an item given a null argument has
        // no entry under that key.
        itemObj.put("packagename", packagename);
        itemObj.put("version", version);
        itemObj.put("signature", signature);

        // Items keep the order they were added in, and a package added twice appears twice.
        itemArray.put(itemObj);
    }

    /**
     * The text is built again from itemArray on each call, so it always reflects every item added
     * so far.
     */
    public final String getItems()
    {
        return itemArray != null ? itemArray.toString() : null;
    }

    public final void setUid(String uid)
    {
        this.uid = uid;
    }

    public final String getUid()
    {
        return uid;
    }

    public final void setImei(String imei)
    {
        this.imei = imei;
    }

    public final String getUa()
    {
        return ua;
    }

    public final void setOsid(String osid)
    {
        this.osid = osid;
    }

    public final String getImei()
    {
        return imei;
    }

    public final void setWidth(String width)
    {
        this.width = width;
    }

    public final String getOsid()
    {
        return osid;
    }

    public final void setHeight(String height)
    {
        this.height = height;
    }

    public final String getWidth()
    {
        return width;
    }

    public final String getHeight()
    {
        return height;
    }

    @Override
    public final String toString()
    {
        return "Upremind [key=" + key + ", items=" + items + ", uid=" + uid + ", ua=" + ua + ", imei="
                + imei + ", osid=" + osid + ", width=" + width + ", height=" + height + ", itemarray="
                + itemArray + "]";
    }

}
