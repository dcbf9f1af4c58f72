/* Stand-in for the hybrid container SDK's server environments (android.taobao.windvane.config.EnvEnum). */
package android.taobao.windvane.config;

public enum EnvEnum {
    ONLINE, PRE, DAILY
}
