package fr.telrobex.jeu.motus.billing.helper;

/**
 * Passed to IabHelper in BillingHelperFragment.onCreate, which uses it to verify purchase
 * signatures.
 */
public class AppProperties {
    /**
     * Base64-encoded version of the public key you got from the Market publisher site.
     * It is necessary for verifying signatures for in-app billing.
     */
    public static final String BASE_64_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmCbM/moSAm8QonYlCBrc7DP07zqb1lHIkUngK+GfsgGI65HYaCxA6k3Ebvx0OpSLHakUjIxGtBmHtL70QNf83m/GROfY7GD1eUwAs7TuJcqyt+0+RdbL+iXKdOPFQ/AiOHfgUIDsApYXESV6jaycU2IqX9mVcn52tFcNqOCl1f7sgozayrwK6+YYDz4m4kKHoRezfz58kxq+qyDlAEaJ57jdKLQMyatU6gn2ioWswwB/DL8kvmryuqP1woW+cPKf0lrJ0VM4VPdwfQRoQwD9Rv8GFIZE+EXDVdwadt0+hajbId38jbI/Pz+nwVcThdX7iUajpfbreRpgQILrMbgxQQIDAQAB";
}
