/*
 * A checked exception with no message, cause or fields; its type alone carries the meaning.
 */
package com.oracle.webservices.testclient.exception;

public class NoWsdlException extends Exception {
}
