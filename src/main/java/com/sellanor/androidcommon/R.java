package com.sellanor.androidcommon;

public final class R {
    private R() {}
}
