/*
 * Calls TigerApi.getTigerList with para[0] and returns the TigerInfo list. If errorType is
 * non-null on entry, no request is made. If the call throws MyException, its status code and
 * message replace errorType. Both paths return null, and other exceptions are not caught.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.TigerApi;
import com.elbeto.jhstore.model.TigerInfo;

import java.util.List;

public class TigerTask extends BaseTask<String, Integer, List<TigerInfo>> {
    private TigerApi mApi;
    public TigerTask(UiChange uiChange, TigerApi api) {
        super(uiChange);
        mApi = api;
    }

    @Override
    protected List<TigerInfo> doInBackground(String... para) {
        List<TigerInfo> list = null;
        if (errorType != null) {

        } else {
            try {
                list = mApi.getTigerList(para[0]);
            } catch (MyException e) {
                e.printStackTrace();
                errorType = new ErrorType(e.getStatusCode(), e.getMessage());
            }
        }
        return list;
    }

}
