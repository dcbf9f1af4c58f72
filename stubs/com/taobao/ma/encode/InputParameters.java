/*
 * Stand-in for the scanner SDK (com.taobao.ma): what to encode. Gen0 is a plain QR code of the
 * given side length in pixels.
 */
package com.taobao.ma.encode;

public class InputParameters {
    public abstract static class MaEncodeInputParameters {
        public final int size;
        public final String text;

        protected MaEncodeInputParameters(int size, String text) {
            this.size = size;
            this.text = text;
        }
    }

    public static class Gen0InputParameters extends MaEncodeInputParameters {
        public Gen0InputParameters(int size, String text) {
            super(size, text);
        }
    }
}
