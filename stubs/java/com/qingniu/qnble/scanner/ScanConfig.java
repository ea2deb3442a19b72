package com.qingniu.qnble.scanner;

/**
 * Stand-in for the maker's scan settings. initSdk installs the default one.
 */
public class ScanConfig {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public ScanConfig build() {
            return new ScanConfig();
        }
    }
}
