/*
 * Stand-in for FrontiaSocialShare of Baidu's Frontia SDK (package com.baidu.frontia.api): posting content to a
 * social platform. The platforms cannot be reached here, so a share is recorded in SHARES, as it stood when it was
 * made, and answered as a success through its listener.
 */
package com.baidu.frontia.api;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FrontiaSocialShare {

    /** One share as made: the platform and a copy of the content. */
    public static class Shared {
        public final String mediaType;
        public final String title;
        public final String content;
        public final String linkUrl;
        public final Bitmap imageData;

        Shared(String mediaType, FrontiaSocialShareContent content) {
            this.mediaType = mediaType;
            this.title = content.title;
            this.content = content.content;
            this.linkUrl = content.linkUrl;
            this.imageData = content.imageData;
        }
    }

    /** Stand-in only: the shares made, oldest first; tests read and clear it. */
    public static final List<Shared> SHARES = Collections.synchronizedList(new ArrayList<Shared>());

    /** The stand-in shows no platform screens, so it needs no context. */
    public void setContext(Context context) {
    }

    /** The stand-in reaches no platform, so it needs no app ids. */
    public void setClientId(String mediaType, String clientId) {
    }

    /** The stand-in reaches no platform, so it needs no app names. */
    public void setClientName(String mediaType, String clientName) {
    }

    public void share(FrontiaSocialShareContent content, String mediaType, FrontiaSocialShareListener listener,
            boolean showUi) {
        SHARES.add(new Shared(mediaType, content));
        listener.onSuccess();
    }
}
