/*
 * Builds a request body from an ordered list of byte-array and stream parts and sends them to the
 * connection. writeTo copies the parts in order in 2048-byte chunks. For each chunk of a stream
 * with a known length, it adds to the shared Progress and posts message 2 with the request, so
 * MessageHandler can report upload progress. getContent instead buffers the whole body in memory.
 */
package com.fenneLin.http;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public final class StreamEntity extends AbstractHttpEntity {
	/**
	 * Held weakly, so progress is posted only while the request is still reachable; setRequest
	 * must be called before writeTo sends a stream of known length.
	 */
	private WeakReference<HttpRequest> request;
	
	private List<Part> parts = new LinkedList<Part>();
	private Progress progress = new Progress();
	
	public StreamEntity() {
		super();
	}
	
	/**
	 * Lengths of zero or less are ignored, so the previous total stays.
	 */
	public final void setContentLength(long contentLength) {
		if(contentLength > 0) {
			this.progress.total = contentLength;
		}
	}
	
	public final void setRequest(HttpRequest request) {
		this.request = new WeakReference<HttpRequest>(request);
	}
	
	public final void addStream(InputStream is, int len) {
		if(is != null) {
			Part part = new Part(StreamEntity.this, 2);
			part.data = is;
			part.length = len;
			this.parts.add(part);
		}
	}
	
	/**
	 * Replaces the first stream part with the file opened at offset and limited to len bytes; if
	 * opening fails, the old part stays.
	 */
	public final void resumeFile(String fileName, long offset, int len) {
		for(Part part:parts) {
			if(part.type == 2) {
				try {
					FileInputStream fis = new FileInputStream(fileName);
					fis.getChannel().position(offset);
					part.data = fis;
					part.length = len;
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
	
	/**
	 * A length of -1 means the whole array is sent.
	 */
	public final void addBytes(byte[] bytes) {
		if(bytes != null) {
			Part part = new Part(StreamEntity.this, 1);
			part.data = bytes;
			part.length = -1;
			this.parts.add(part);
		}
	}
	
	/**
	 * Sets the count that writeTo adds to, so progress can start above zero.
	 */
	public final void setWritten(long written) {
		this.progress.written = written;
	}
	
	@Override
	public final InputStream getContent() throws IOException,
			IllegalStateException {
		// Reads every part fully into memory; unlike writeTo, it neither updates progress nor
		// closes streams.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		for(int i=0;i<parts.size();i++) {
			Part part = parts.get(i);
			if(part.type == 1) {
				baos.write((byte[])part.data, 0, part.length > 0?part.length:((byte[])part.data).length);
			}
			else if(part.type == 2) {
				InputStream instream = (InputStream)part.data;
				byte[] buffer = new byte[2048];
				if(part.length < 0) {
					int l;
	                while ((l = instream.read(buffer)) != -1) {
	                    baos.write(buffer, 0, l);
	                }
				}
				else {
					long remaining = part.length;
	                while (remaining > 0) {
	                	int l = instream.read(buffer, 0, (int)Math.min(2048, remaining));
	                    if (l == -1) {
	                        break;
	                    } else {
	                    	baos.write(buffer, 0, l);
	                    	remaining -= l;
	                    }
	                }
				}
			}
		}
		return new ByteArrayInputStream(baos.toByteArray());
	}

	@Override
	public final long getContentLength() {
		// Sums the part sizes: a 100-byte part and a 500-byte stream give 600, while any stream
		// with length -1 makes the whole body -1, meaning unknown.
		int contentLength = 0;
		for(int i=0;i<parts.size();i++) {
			Part part = parts.get(i);
			if(part.length < 0 && part.type == 1) {
				contentLength += ((byte[])part.data).length;
			}
			else if(part.length < 0) {
				return -1;
			}
			else {
				contentLength += part.length;
			}
		}
		return contentLength;
	}

	/**
	 * Stream parts are used up as they are read, so the body cannot be sent twice.
	 */
	@Override
	public final boolean isRepeatable() {
		return false;
	}

	public final boolean isStreaming() {
		return false;
	}

	@Override
	public final void writeTo(OutputStream outstream) throws IOException {
        if (outstream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        for(int i=0;i<parts.size();i++) {
        	Part part = parts.get(i);
        	if(part.type == 1) {
        		outstream.write((byte[])part.data, 0, part.length > 0?part.length:((byte[])part.data).length);
        	}
        	else if(part.type == 2) {
        		InputStream instream = (InputStream)part.data;
                if (instream != null) {
                    byte[] buffer = new byte[2048];
                    // Unknown length: the stream is copied to its end and part.length is set to
                    // the bytes copied, and no progress is posted for it.
                    if(part.length < 0) {
                    	part.length = 0;
                        int l;
                        while ((l = instream.read(buffer)) != -1) {
                            outstream.write(buffer, 0, l);
                            part.length += l;
                        }
                    }
                    else {
                    	long remaining = part.length;
                        // Stops after len bytes even if the stream has more, or earlier if the
                        // stream ends first.
                        while (remaining > 0) {
                            int l = instream.read(buffer, 0, (int)Math.min(2048, remaining));
                            if (l == -1) {
                                break;
                            } else {
                                outstream.write(buffer, 0, l);
                                remaining -= l;
                                this.progress.written += l;
                                if(request.get() != null) {
                                	Object[] objs = new Object[2]; 
                                	objs[0] = this.progress; objs[1] = request.get(); 
                                	// message 2 reports upload progress
                                	HttpClientManager.getInstance().postMessage(2, objs);
                                }
                            }
                        }
                    }
                    // Each stream is closed once its part is written.
                    instream.close();
                }
        	}
        }
        outstream.flush();
	}

}
