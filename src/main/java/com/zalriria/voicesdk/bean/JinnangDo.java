package com.zalriria.voicesdk.bean;

import java.io.Serializable;

/**
 * A tip card of a voice search: its name and the search it starts.
 */
public class JinnangDo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
