package io.moreless.tide2.notice;

import java.util.List;

public final class NoticeIds {

    public final List<String> ids() {
        throw null;
    }
}
