/*
 * Marks a reading spot as an index, a start and end offset and a ratio. copy and clone return new
 * objects; setPosition also clears end to -1 and ratio to 0.
 */
package com.fenneLin.download;

public final class ReadPosition {

	public int index=0;
	//文本开始、结束偏移
	public int start=-1;
	public int end=-1;
	public float ratio=0;

	public final ReadPosition copy(){
		ReadPosition ret=new ReadPosition();
		ret.index=index;
		ret.start=start;
		ret.end=end;
		ret.ratio=ratio;
		return ret;
	}
	public final void setPosition(int i,int p){
		index=i;
		start=p;
		end=-1;
		ratio=0;
	}
	public final void copyFrom(ReadPosition pt){
		index=pt.index;
		start=pt.start;
		end=pt.end;
		ratio=pt.ratio;
	}

	@Override
	public final Object clone() throws CloneNotSupportedException {
		return copy();
	}
}
