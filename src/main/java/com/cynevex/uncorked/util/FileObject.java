/*
 * Carries one file part: its name, content type and bytes. writeMultipart puts the name into the
 * part's filename, the type into its Content-Type header, and the bytes unchanged into the body.
 */
package com.cynevex.uncorked.util;

/**
 * A file to send as one part of a multipart request.
 */
public class FileObject {
	private String fileName;
	private String contentType;
	private byte[] byteData;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public byte[] getByteData() {
		return byteData;
	}

	public void setByteData(byte[] byteData) {
		this.byteData = byteData;
	}
}
