/*
 * Wraps one HttpURLConnection per send: submit posts a URL-encoded form, and postImageUpdate and
 * postImageUpdate1 stream multipart file uploads. Each sender opens a connection to mUrl, keeps it
 * in mConnection and writes the body. It then calls mListener.onHttpResponse with itself and
 * mHandler on the same thread, and the listener reads the reply through getStatusSuccess and
 * getResponseInputStream. mUrl and mListener must be set before sending, and cancel disconnects
 * whichever connection was stored last.
 */
package com.torrivio.hzjy.util;

import android.os.Handler;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class HttpRequest {
	private String mUrl;
	
	private Handler mHandler;
	
	/**
	 * Holds the latest send's connection and stays null until a send runs; getStatusSuccess,
	 * getResponseInputStream and cancel all read it.
	 */
	private HttpURLConnection mConnection;
	
	/**
	 * If this is null when a send runs, the body is still written and then the final callback
	 * throws NullPointerException.
	 */
	HttpRequestListener mListener;

	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmListener(HttpRequestListener mListener) {
		this.mListener = mListener;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
	
	public HttpURLConnection getmConnection() {
		return mConnection;
	}

	public HttpRequest(HttpRequestListener httpRequestListener)
	{
		mListener = httpRequestListener;
	}
	
	/**
	 * Leaves mListener null, so setmListener must be called before any send.
	 */
	public HttpRequest()
	{
		
	}

	/**
	 * Sends postData as a form body with userParam in the X_USER header, then hands the request to
	 * mListener, which reads the response as for the uploads.
	 */
	public void submit(String postData,String userParam) throws Exception
	{
		URL connectURL = new URL(mUrl);
		 HttpURLConnection conn = (HttpURLConnection) connectURL.openConnection();
		 mConnection = conn;
		 conn.setDoInput(true);
		 conn.setDoOutput(true);
		 conn.setReadTimeout(60000);
		 conn.setConnectTimeout(60000);
		 conn.setRequestMethod("POST");
		 conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
		 // Advertising gzip is why getResponseInputStream checks Content-Encoding before wrapping
		 // the stream.
		 conn.setRequestProperty("Accept-Encoding","gzip,deflate");
		conn.setRequestProperty("X_USER",userParam);
		 conn.getOutputStream().write(postData.getBytes());
		conn.getOutputStream().flush();
		conn.getOutputStream().close();
		// This is a JVM-wide property, so it affects every later HttpURLConnection in the process,
		// not just this request.
		System.setProperty("http.keepAlive","false");
		conn.connect();
		// Runs synchronously, so the listener's blocking reads of status and body happen on this
		// thread.
		mListener.onHttpResponse(this, mHandler);
	}
	/**
	 * Sends two files whose part headers the caller pre-builds: file_data goes before file and
	 * fileData before file2, each file is followed by CRLF, and end_data closes the body. BOUNDARY
	 * must match the delimiter inside those arrays.
	 */
	public void postImageUpdate(byte[] file_data,byte[] fileData,File file,File file2,byte[] end_data,String BOUNDARY)throws Exception {
		URL connectURL = new URL(mUrl);
		HttpURLConnection conn = (HttpURLConnection) connectURL.openConnection();
		
		mConnection = conn;
		conn.setDoInput(true);
		conn.setDoOutput(true);
		// At 100000000 ms, each timeout is about 27.8 hours.
		conn.setReadTimeout(100000000);
		conn.setConnectTimeout(100000000);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Charset", "UTF-8"); // 设置编码
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("User-Agent", "Snoopy v1.2.4");
		conn.setRequestProperty("Accept", "image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, */*");
		conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + BOUNDARY);
		 
		String  backfile_line_end=new String ("\r\n"); 
		
		OutputStream out = conn.getOutputStream();
		DataOutputStream dos = new DataOutputStream(out);
		dos.write(file_data);
		addData(dos,file);
		dos.write(backfile_line_end.getBytes());
		dos.write(fileData);
		addData(dos,file2);
		dos.write(backfile_line_end.getBytes());
		dos.write(end_data);
		dos.flush();
		dos.close();
		conn.connect();
		mListener.onHttpResponse(this, mHandler);
	}
	
	/**
	 * Uploads any number of files, all under field name img, with a boundary from
	 * Util.generateString(32). For each file it writes a getInputData header, the raw bytes and
	 * then CRLF, and the body ends with --boundary--. An empty array sends only that closing line.
	 */
	public void postImageUpdate1(File[] files)throws Exception {
		String mBoundary = Util.generateString(32);
		String  backfile_line_end=new String ("\r\n"); 
		 byte[]  backfile_end_data = new String ("--" + mBoundary + "--").getBytes();   
		 
		 URL connectURL = new URL(mUrl);
		 HttpURLConnection conn = (HttpURLConnection) connectURL.openConnection();
		 
		 mConnection = conn;
		 conn.setDoInput(true);
		 conn.setDoOutput(true);
		 conn.setReadTimeout(100000000);
		 conn.setConnectTimeout(100000000);
		 conn.setRequestMethod("POST");
		 conn.setRequestProperty("Charset", "UTF-8"); // 设置编码
		 conn.setRequestProperty("Connection", "Keep-Alive");
		 conn.setRequestProperty("User-Agent", "Snoopy v1.2.4");
		 conn.setRequestProperty("Accept", "image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, */*");
		 conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + mBoundary);


		 OutputStream out = conn.getOutputStream();
		 DataOutputStream dos = new DataOutputStream(out);
		 
		 for (int i = 0; i < files.length; i++) {  
			 File temp = files[i];
			 dos.write( getInputData(temp,mBoundary) );  
			 addData(dos, temp);  
			 dos.write( backfile_line_end.getBytes() );  
        }  
		 
		 dos.write(backfile_end_data);
		 dos.flush();
		 dos.close();
		 conn.connect();
		 mListener.onHttpResponse(this, mHandler);
	}

    /**
     * Builds one part header: the delimiter line, a Content-Disposition naming field img and the
     * file's name, a Content-Type line, and the blank line that ends the headers. For boundary ab
     * and file p.jpg it starts "--ab\r\nContent-Disposition: form-data; name=\"img\";
     * filename=\"p.jpg\"".
     */
    private byte[] getInputData(File file,String BOUNDARY) {

        StringBuffer sb = new StringBuffer();
        sb.append("--" + BOUNDARY + "\r\n");
        sb.append("Content-Disposition: form-data; name=\"img\"; filename=\""
                + file.getName() + "\"\r\n");
        sb.append("Content-Type: application/octet-stream; charset=UTF-8\"" +
                "\r\n\r\n");
        
        return sb.toString().getBytes();

    }
	
	/**
	 * Copies the file in 1 KB chunks. A missing file writes nothing; a read or write error ends
	 * the upload with that error.
	 */
	private void addData(DataOutputStream out, File file) throws IOException {
    	
    	int bytes = 0;
    	byte[] bufferOut = new byte[1024];
    	if(file.exists()){
			FileInputStream  in = new FileInputStream(file);
			try {
				while ((bytes = in.read(bufferOut)) != -1) {
					out.write(bufferOut, 0, bytes);
				}
			} finally {
				// The finally block closes the file even when a read or write throws.
				in.close();
			}
    	}
    }
	
	/**
	 * Returns true only for a 2xx status. A null mConnection before any send, or an I/O failure
	 * while fetching the status, is caught and yields false.
	 */
	public boolean getStatusSuccess()
	{
		boolean flag = false;
		try
		{
			// Blocks until the response headers arrive if they have not been read yet.
			int code = mConnection.getResponseCode();
			if (code >= 200 && code < 300)
				flag = true;
		}
		catch (Exception e)
		{
		}
		return flag;
	}
	
	/**
	 * Returns the body, wrapped in GZIPInputStream when Content-Encoding equals gzip in any case.
	 * A missing header or any other encoding returns the raw stream, and a non-2xx status makes
	 * getInputStream throw IOException.
	 */
	public InputStream getResponseInputStream() throws IOException
	{
		mConnection.setInstanceFollowRedirects(false);
		String str = mConnection.getHeaderField("Content-Encoding");
		if (str == null || !str.equalsIgnoreCase("gzip"))
		{
			return mConnection.getInputStream();
		}
		else
		{
			return new GZIPInputStream(mConnection.getInputStream());
		}
	}
	/**
	 * Does nothing before the first send; after that it disconnects the most recent connection.
	 */
	public void cancel()
	{
		if(mConnection != null)
		{
			mConnection.disconnect();
		}
	}
	
	/**
	 * Receives the request after its body is written, together with whatever handler setmHandler
	 * stored, which may be null.
	 */
	public interface HttpRequestListener{
		
		public void onHttpResponse(HttpRequest request, Handler handler);
		
	}
	
}
