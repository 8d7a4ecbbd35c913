/*
 * Public class that has no fields, methods or behaviour.
 */
package com.talrovan.lambda.byeco.util;

public class OpenUrlHelp {
}
