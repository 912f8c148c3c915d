package com.uc.appstore.model;

/**
 * Holds an id, slideImg and toppicUrl, all strings that start null until set. toString labels the
 * last one as toppicURL.
 */
public final class Slider
{

    private String id;

    private String slideImg;

    private String toppicUrl;

    /**
     * @return the id
     */
    public String getId()
    {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * @return the slideimg
     */
    public String getSlideImg()
    {
        return slideImg;
    }

    /**
     * @param slideimg the slideimg to set
     */
    public void setSlideImg(String slideimg)
    {
        this.slideImg = slideimg;
    }

    /**
     * @return the toppicurl
     */
    public String getToppicUrl()
    {
        return toppicUrl;
    }

    /**
     * @param toppicurl the toppicurl to set
     */
    public void setToppicUrl(String toppicurl)
    {
        this.toppicUrl = toppicurl;
    }

    @Override
    public String toString()
    {
        return "Slider [id=" + id + ", slideimg=" + slideImg + ", toppicURL=" + toppicUrl + "]";
    }

}
