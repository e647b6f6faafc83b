/*
 * Base event carrying an id, a load state, an operation and an error text. The state codes run
 * from 20001 to 20003, and the operation codes from 0 to 2.
 */
package com.weibo.fm.data.event;

import android.text.TextUtils;

import com.weibo.fm.R;
import com.weibo.fm.util.ResourceUtils;

public class HolderEvent {
    public static final int State_Loading = 20001;
    public static final int State_Load_Success = 20002;
    public static final int State_Load_Failed = 20003;

    /**
     * Both error texts are looked up through ResourceUtils once, when the class is first
     * initialized.
     */
    public static final String ERROR_NO_NET = ResourceUtils.getString(R.string.no_net_error);
    public static final String ERROR_SERVICE = ResourceUtils.getString(R.string.service_error);

    // operation for collect
    public static final int OPERATION_REFRESH = 0; // all collections
    public static final int OPERATION_ADD = 1; // collect
    public static final int OPERATION_DELETE = 2; // delete

    public long ID;

    public int OPERATION;
    public int STATE;

    public String ERROR;

    public HolderEvent(long id, int state) {
        this(id, state, null);
    }

    /**
     * Leaves ERROR null, unlike the other two constructors, which store an empty string when no
     * text is given.
     */
    public HolderEvent(long id, int operater, int state) {
        this.ID = id;
        this.OPERATION = operater;
        this.STATE = state;
    }

    /**
     * OPERATION is not set here, so it stays 0, the same value as OPERATION_REFRESH.
     */
    public HolderEvent(long id, int state, String ERROR) {
        this.ID = id;
        this.STATE = state;
        if (TextUtils.isEmpty(ERROR))
            this.ERROR = "";
        else
            this.ERROR = ERROR;
    }

    @Override
    public String toString() {
        // OPERATION is left out of the text.
        return "HolderEvent{" +
                "ID=" + ID +
                ", ERROR='" + ERROR + '\'' +
                ", STATE=" + STATE +
                '}';
    }
}
