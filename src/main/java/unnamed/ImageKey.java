/*
 * Identifies an image by type, index, data id and sub id, where all -2 means unset and all -1
 * means empty. A key can be parsed from and printed to an underscore-joined text form, and turned
 * into a compact base-36 key or an OLE key.
 */
package unnamed;

import java.util.StringTokenizer;

public class ImageKey{
	public byte type;
	public int index;
	public short dataId;
	public short subId;
	public boolean active;
	
	public ImageKey(){
		type = -2;
		index = -2;
		dataId = -2;
		subId = -2;
	}
	
	public ImageKey(boolean active){
		type = -1;
		index = -1;
		dataId = -1;
		subId = -1;
		this.active = active;
	}
	
	public ImageKey(byte type, int index, short dataId, short subId){
		this.type = type;
		this.index = index;
		this.dataId = dataId;
		this.subId = subId;
		active = false;
	}
	
	public ImageKey(String string){
		// string format: type + "_" + index + "_" + dataId + "_" + subId
		StringTokenizer st = new StringTokenizer(string, "_");
		// Tokens must come in the order toString writes them. A missing token throws, and active
		// stays false.
		type = Byte.parseByte(st.nextToken());
		index = Integer.parseInt(st.nextToken());
		dataId = Short.parseShort(st.nextToken());
		subId = Short.parseShort(st.nextToken());
	}
	
	public final ImageKey copy(){
		return new ImageKey(type, index, dataId, subId);
	}
	
	public final void assign(ImageKey copyMe){
		type = copyMe.type;
		index = copyMe.index;
		dataId = copyMe.dataId;
		subId = copyMe.subId;
	}
	
	/**
	 * Types 16 and 20 count as interchangeable; when both keys have one of them, only subId is
	 * compared. Otherwise all four fields must agree, and active never takes part.
	 */
	public final boolean matches(ImageKey other){
		return(
				(((other.type == 20 || other.type == 16) && (type == 20 || type == 16))
						&& other.subId == subId)
				|| (other.type == this.type && other.index == this.index && other.dataId == this.dataId && other.subId == this.subId));
	}
	
	public boolean equals(Object o){
		if (o!=null){
			if (o instanceof ImageKey){
				return this.matches((ImageKey) o);
			}
		}
		return false;
	}
	
	public final boolean isEmpty(){
		return(type == -1 && index == -1 && dataId == -1 && subId == -1);
	}
	
	public final boolean isUnset(){
		return(type == -2 && index == -2 && dataId == -2 && subId == -2);
	}
	
	public String toString(){
		return new StringBuffer().append(type).append("_").append(index).append("_").append(dataId).append("_").append(subId).toString();
	}
	
	public final String toKey(){
		String key = "";
		// Example: type 10, index 35, subId 3 gives 3_a_z. A negative subId, or type 16, drops the
		// prefix.
		if(subId >= 0 && type != 16){
			key = new StringBuffer().append(key).append(subId).append("_").toString();
		}
		key = new StringBuffer().append(key).append(Integer.toString(type, 36)).toString();
		key = new StringBuffer().append(key).append("_").append(Integer.toString(index, 36)).toString();
		return key;
	}
	
	public final String toOleKey(){
		String key = "OLE_" + dataId + "_" + index;
		return key;
	}
	
	/**
	 * False only when all four fields are negative, so both the unset and the empty forms count as
	 * having no value.
	 */
	public final boolean hasValue(){
		return !(type < 0 && index < 0 && dataId < 0 && subId < 0);
	}

	public int hashCode() {
		return this.toString().hashCode();
	}
}
