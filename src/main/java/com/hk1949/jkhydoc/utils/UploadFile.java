/*
 * Sends files to a URL in one multipart POST and returns the response body as a string. Both
 * overloads build a browser-compatible multipart entity with every file under the part name
 * "files". Each sends it through a new client, reads the reply line by line, and shuts the
 * client's connections down in finally. The overload that takes a user id adds it as a "userId"
 * text field. The other one sets ten-second timeouts instead.
 */
package com.hk1949.jkhydoc.utils;

import io.bugtags.agent.instrumentation.HttpInstrumentation;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class UploadFile {
    public static String uploadFile(String url, String userId, List<File> filelist) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        String result = "";

        try {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            builder.addTextBody("userId", userId);

            // An empty list still sends a request that carries only userId.
            for(File file:filelist){
                FileBody filebody = new FileBody(file);
                builder.addPart("files", filebody);
            }

            HttpEntity httpEntity = builder.build();
            httpPost.setEntity(httpEntity);
            HttpResponse httpResonse;

            if (httpClient instanceof HttpClient) {
                httpResonse = HttpInstrumentation.execute(httpClient, httpPost);
            } else {
                httpResonse = httpClient.execute(httpPost);
            }
            if (httpResonse != null) {
                InputStream is = httpResonse.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String str = "";
                // readLine drops line terminators, so a body of "ok\ndone" comes back as "okdone".
                while ((str = br.readLine()) != null) {
                    result = result + str;
                }
            }
        } catch (Exception ex) {
            // Any exception, including a null file list, is printed, and an empty or partly read
            // string is returned.
            ex.printStackTrace();
        } finally {
            // Releases the client's connections whether or not the request succeeded.
            httpClient.getConnectionManager().shutdown();
        }

        Logger.e("UploadFile", result);

        return result;
    }

    public static String uploadFile(String url, List<File> filelist){
        HttpClient httpClient = new DefaultHttpClient();
        // Both values are in milliseconds, so connecting and each wait for data are capped at 10
        // seconds.
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,10000);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,10000);
        HttpPost httpPost = new HttpPost(url);
        String result = "";

        try {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

            for(File file:filelist){
                FileBody filebody = new FileBody(file);
                builder.addPart("files", filebody);
                Logger.e("路径 " + file.getAbsolutePath());
            }

            HttpEntity httpEntity = builder.build();
            httpPost.setEntity(httpEntity);
            HttpResponse httpResonse;

            if (httpClient instanceof HttpClient) {
                httpResonse = HttpInstrumentation.execute(httpClient, httpPost);
            } else {
                httpResonse = httpClient.execute(httpPost);
            }
            if (httpResonse != null) {
                InputStream is = httpResonse.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String str = "";
                while ((str = br.readLine()) != null) {
                    result = result + str;
                }
            }
        } catch (IOException ex) {
            // Only IOException is caught here, so an unchecked exception such as one from a null
            // file list propagates after finally has shut the client down.
            ex.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        Logger.e("UploadFile", result);

        return result;
    }
}
