/*
 * Declares an empty handler class with no fields or methods yet.
 */
package com.talrovan.lambda.core.network.http.asynchandler;

public class AsyncApkVersionHandler {
}
