/*
 * Sends files and form fields to a server as multipart POST requests through Apache HttpClient.
 * Each method builds a new DefaultHttpClient, assembles the parts with MultipartEntityBuilder, and
 * executes the request through HttpInstrumentation. It then joins the response body lines into one
 * string without line breaks and shuts the connection manager down in finally. The result is
 * logged and returned. Caught I/O errors leave the result as an empty string, so callers cannot
 * tell a failed upload from an empty reply. The overloads differ in which fields they send and
 * whether timeouts are set.
 */
package com.hk1949.jkhydoc.utils;

import com.hk1949.jkhydoc.home.mysign.data.model.HealthFileBean;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.HealthRecordBean;

import io.bugtags.agent.instrumentation.HttpInstrumentation;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class HealthExamUpload {

	/**
	 * Sends userId as a text part and one "files" part for each file, in list order. No timeouts
	 * are set here, unlike the other methods. Any Exception is caught, so every failure returns an
	 * empty or partial string.
	 */
	public static String uploadFile(String url, String userId,
			List<File> filelist) {
		// 定义变量

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		String result = "";

		try {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			// BROWSER_COMPATIBLE mode writes part headers the way HTML form posts do, with only
			// the content disposition for each part.
			builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

			builder.addTextBody("userId", userId);

			// 逐个添加待上传的文件
			for (File file : filelist) {
				FileBody filebody = new FileBody(file);
				builder.addPart("files", filebody);
			}

			// 创建http实体对象
			HttpEntity entity = builder.build();
			// 将实体设置到post请求
			post.setEntity(entity);
			// 根据声明的httpclient执行post请求
			HttpResponse response;
			// httpClient is declared as HttpClient, so this test is false for any non-null client,
			// and the instrumented execute branch is the one taken.
			if (!(httpClient instanceof HttpClient)) {
				response = httpClient.execute(post);
			} else {
				response = HttpInstrumentation
						.execute(httpClient,
								post);
			}

			if (response != null) {
				// The body is read through InputStreamReader with the platform default charset.
				// Each readLine result is appended without its line break, so a multi-line reply
				// comes back joined.
				InputStream in = response.getEntity().getContent(); // 获取响应的输入流对象

				BufferedReader br = new BufferedReader(
						new InputStreamReader(in));

				String line = null;
				while ((line = br.readLine()) != null) {
					// 读取数据
					result += line;
				}
				br.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shutting down the connection manager in finally releases the connection even when
			// execution or reading throws, since a new client is made per call.
			httpClient.getConnectionManager().shutdown();
		}
		Logger.e("UploadFile", result);
		return result;
	}

	public static String uploadFile(String url, List<File> filelist) {
		// 定义变量
		HttpClient httpClient = new DefaultHttpClient();
		// Connect and socket-read timeouts of 10000 ms apply here and in the methods below. Only
		// IOException is caught, so a runtime exception propagates to the caller after the finally
		// block shuts the client down.
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		httpClient.getParams().setParameter(
				CoreConnectionPNames.SO_TIMEOUT, 10000);
		HttpPost post = new HttpPost(url);
		String result = "";
		try {

			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

			for (File file : filelist) {
				FileBody filebody = new FileBody(file);
				builder.addPart("files", filebody);
				Logger.e("路径 " + file.getAbsolutePath());
			}
			// 创建http实体对象
			HttpEntity entity = builder.build();
			// 将实体设置到post请求
			post.setEntity(entity);
			// 根据声明的httpclient执行post请求
			HttpResponse response;
			if (!(httpClient instanceof HttpClient)) {
				response = httpClient.execute(post);
			} else {
				response = HttpInstrumentation
						.execute(httpClient,
								post);
			}

			if (response != null) {
				InputStream in = response.getEntity().getContent(); // 获取响应的输入流对象

				BufferedReader br = new BufferedReader(
						new InputStreamReader(in));

				String line = null;
				while ((line = br.readLine()) != null) {
					// 读取数据
					result += line;
				}
				br.close();
			}

		} catch (IOException ex) {

			ex.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		Logger.e("UploadFile", result);
		return result;
	}

	/**
	 * Uploads new health-record files together with the record's hospital, person and
	 * physical-date fields. Each file part is directly followed by a "renames" part, so the nth
	 * name pairs with the nth file.
	 */
	public static String uploadFile(String url,
			List<HealthFileBean.FileInfoBean> picList, HealthRecordBean bean) {
		// 定义变量
		Logger.e(" bean.hospitalIdNo ", " bean.hospitalIdNo "
				+ bean.hospitalIdNo);
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				10000);
		HttpPost post = new HttpPost(url);
		String result = "";
		try {
			// Name parts use an explicit UTF-8 text/plain type so Chinese file and hospital names
			// are encoded as UTF-8. The numeric ids go through addTextBody with the library's
			// default text type.
			ContentType contentType = ContentType.create("text/plain", "UTF-8");
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();

			// The builder charset, used for part headers such as file names, is the device default
			// charset rather than the UTF-8 of the text parts.
			builder.setCharset(Charset.defaultCharset());
			builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

			// 逐个添加待上传的文件及其名称
			for (int i = 0; i < picList.size(); i++) {
				HealthFileBean.FileInfoBean pic = picList.get(i);
				Logger.e(" 名稱-- " + pic.fileRename + " 路徑 --" + pic.filePath);
				FileBody filebody = new FileBody(new File(pic.getFilePath()));
				builder.addPart("files", filebody);//文件需要使用FileBody包装
				builder.addPart("renames", new StringBody(pic.fileRename, contentType));//字符串使用StringBody包装
			}

			builder.addPart("hospitalName", new StringBody(bean.hospitalName,
					contentType));
			// Appending "" turns the id into its string form, so a null object id would be sent as
			// the text "null".
			builder.addTextBody("hospitalIdNo", bean.hospitalIdNo + "");

			Logger.e("医院名 " + bean.hospitalName + " 类型  " + bean.archiveType);

			builder.addTextBody("personIdNo", bean.personIdNo + "");
			builder.addTextBody("physicalDateTime", bean.physicalDateTime + "");
			Logger.e(" uploadFile bean ", " uploadFile physicalDateTime "
					+ bean.physicalDateTime);
			// 创建http实体对象
			HttpEntity entity = builder.build();
			// 将实体设置到post请求
			post.setEntity(entity);
			// 根据声明的httpclient执行post请求
			HttpResponse response;
			if (!(httpClient instanceof HttpClient)) {
				response = httpClient.execute(post);
			} else {
				response = HttpInstrumentation
						.execute(httpClient,
								post);
			}

			if (response != null) {
				InputStream in = response.getEntity().getContent(); // 获取响应的输入流对象

				BufferedReader br = new BufferedReader(
						new InputStreamReader(in));

				String line = null;
				while ((line = br.readLine()) != null) {
					// 读取数据
					result += line;
				}
				br.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		Logger.e("UploadFile", result);
		return result;
	}

	/**
	 * Edits an existing record in one request. New files go as files/renames pairs; kept files go
	 * as indexed fileInfos entries carrying their new name and id; removed files go as repeated
	 * delFileInfoIdNoList values. The record is identified by visitIdNo rather than the
	 * hospitalIdNo used by the upload method.
	 */
	public static String updateFile(String url,
			List<HealthFileBean.FileInfoBean> picList, List<HealthFileBean.FileInfoBean> addPicList,
			HealthRecordBean bean, ArrayList<HealthFileBean.FileInfoBean> deletedFiles) {
		// 定义变量
		Logger.e("updateFile", " picList " + picList.size() + " addPicList "
				+ addPicList.size());
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				10000);
		HttpPost post = new HttpPost(url);
		String result = "";
		try {
			ContentType contentType = ContentType.create("text/plain", "UTF-8");
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();

			builder.setCharset(Charset.defaultCharset());
			builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

			// 新增的文件及其名称
			for (int i = 0; i < addPicList.size(); i++) {
				HealthFileBean.FileInfoBean pic = addPicList.get(i);
				Logger.e(" 名稱-- " + pic.fileRename + " 路徑 --" + pic.filePath);
				FileBody filebody = new FileBody(new File(pic.getFilePath()));
				builder.addPart("files", filebody);
				builder.addPart("renames", new StringBody(pic.fileRename, contentType));
			}

			// 已有文件的名称和编号
			for (int i = 0; i < picList.size(); i++) {
				HealthFileBean.FileInfoBean pic = picList.get(i);
				builder.addPart("fileInfos[" + i + "].fileRename", new StringBody(pic.fileRename, contentType));
				builder.addPart("fileInfos[" + i + "].fileIdNo", new StringBody("" + pic.fileIdNo, contentType));
				Logger.e("picList", " pic.fileIdNo " + pic.fileIdNo
						+ " pic.fileRename " + pic.fileRename);
			}

			// 待删除文件的编号
			for (int i = 0; i < deletedFiles.size(); i++) {
				HealthFileBean.FileInfoBean delfile = deletedFiles.get(i);
				Logger.e(" delfile.fileIdNo ", " delfile.fileIdNo "
						+ delfile.fileIdNo);
				builder.addTextBody("delFileInfoIdNoList", delfile.fileIdNo + "");
			}

			builder.addPart("hospitalName", new StringBody(bean.hospitalName, contentType));
			Logger.e(" bean.getVisitIdNo() ", " bean.getVisitIdNo() "
					+ bean.getVisitIdNo());
			builder.addTextBody("visitIdNo", "" + bean.getVisitIdNo());

			Logger.e("医院名 " + bean.hospitalName + " 类型  " + bean.archiveType);

			builder.addTextBody("personIdNo", "" + bean.personIdNo);
			Logger.e("updateFile ",
					"updateFile get personIdNo" + bean.personIdNo
							+ " personName value " + bean.personName);

			builder.addTextBody("physicalDateTime", bean.physicalDateTime + "");
			Logger.e(" updateFile bean ", " updateFile physicalDateTime "
					+ bean.physicalDateTime);
			// 创建http实体对象
			HttpEntity entity = builder.build();
			// 将实体设置到post请求
			post.setEntity(entity);
			// 根据声明的httpclient执行post请求
			HttpResponse response;
			if (!(httpClient instanceof HttpClient)) {
				response = httpClient.execute(post);
			} else {
				response = HttpInstrumentation
						.execute(httpClient,
								post);
			}

			if (response != null) {
				InputStream in = response.getEntity().getContent(); // 获取响应的输入流对象

				BufferedReader br = new BufferedReader(
						new InputStreamReader(in));

				String line = null;
				while ((line = br.readLine()) != null) {
					// 读取数据
					result += line;
				}
				br.close();
			}

		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		Logger.e("UploadFile", result);
		return result;
	}

}
