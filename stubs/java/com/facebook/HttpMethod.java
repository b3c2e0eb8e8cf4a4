/* Stand-in for the Facebook SDK HTTP methods. */
package com.facebook;

public enum HttpMethod {
    GET
}
