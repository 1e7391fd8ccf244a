// Stand-in for xUtils 2's RequestParams: named string and file parameters, in the order added.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    /** One parameter: either a string value or a file (with an optional MIME type). */
    public static class Param {
        public final String name;
        public final String value;
        public final File file;
        public final String mimeType;

        Param(String name, String value, File file, String mimeType) {
            this.name = name;
            this.value = value;
            this.file = file;
            this.mimeType = mimeType;
        }
    }

    private final List<Param> params = new ArrayList<Param>();

    public void addBodyParameter(String name, String value) {
        params.add(new Param(name, value, null, null));
    }

    public void addBodyParameter(String name, File file) {
        params.add(new Param(name, null, file, null));
    }

    public void addBodyParameter(String name, File file, String mimeType) {
        params.add(new Param(name, null, file, mimeType));
    }

    public List<Param> getParams() {
        return params;
    }

    public boolean hasFile() {
        for (Param p : params) {
            if (p.file != null) {
                return true;
            }
        }
        return false;
    }
}
