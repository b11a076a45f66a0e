// Stand-in for the UMeng share SDK (com.umeng.socialize, not served): a web link to share.
package com.umeng.socialize.media;

/** A link with its title and description. The thumbnail is not handed on by the stand-in. */
public class UMWeb {

    private final String url;
    private String title;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The thumb is ignored here; the real UMWeb keeps it as the link's thumbnail.
     */
    public void setThumb(UMImage thumb) {
    }

    public String toUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
