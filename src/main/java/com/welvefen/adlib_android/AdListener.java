package com.welvefen.adlib_android;

import java.util.ArrayList;
import java.util.HashMap;

public interface AdListener {
    /**
     * When ad is got.
     */
    void getAdSuccess(ArrayList al, HashMap showParams, HashMap clickParams);

    /**
     * When ad is failed to get
     */
    void getAdFailed();
}
