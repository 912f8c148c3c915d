/*
 * Holds one Topics and a raw list of data on top of the shared response code. Both are set from
 * outside and read through accessors.
 */
package com.uc.appstore.model2;

import java.util.List;

import com.uc.appstore.model.Topics;

public final class TopicDetailMode
extends BaseResponse {
    private Topics topic;
    private List data;

    public final Topics getTopic() {
        return this.topic;
    }

    public final void setTopic(Topics topic) {
        this.topic = topic;
    }

    public final void setData(List data) {
        this.data = data;
    }

    public final List getData() {
        return this.data;
    }

    public final String toString() {
        return "TopicDetailMode [topic=" + this.topic + ", data=" + this.data
                + "]";
    }
}
