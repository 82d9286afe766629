package io.moreless.tide3.search;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import io.moreless.tide2.download.JsonConfig;

import java.util.List;

import lIlI.llIII.llII_2;

import lll.lIl.I.lIlll;
import lll.lIl.I.lll_2;

final class SearchHistoryObserver<T> implements Observer<String> {
    final MediatorLiveData mediator;

    SearchHistoryObserver(MediatorLiveData mediator) {
        this.mediator = mediator;
    }

    @Override
    public final void onChanged(String str) {
        if (str == null || str.length() == 0) {
            this.mediator.lIll(llII_2.llI());
            return;
        }
        lll_2<List<String>> adapter = JsonConfig.INSTANCE.getMoshi().l(lIlll.lIIl(List.class, String.class));
        try {
            this.mediator.lIll(adapter.lI(str));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
