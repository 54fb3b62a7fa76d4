/*
 * Maps a Java class to a CustDataEnumType constant by testing it against fixed groups of types in
 * order and returning the first match, or O when none match.
 */
package com.normevik.client.framework.sdi.intellect.api.jackson;

import com.normevik.client.framework.sdi.intellect.api.dto.dtostruc.CustDataEnumType;

import java.util.Date;

public class DataTyprTrans {
	public static CustDataEnumType dataTyprTrans(Class pClass){
		
	 // A primitive class object matches only itself, so boxed Integer and Short fall through to O,
	 // as do Double, Float and primitive boolean.
	 if(int.class.isAssignableFrom(pClass)||short.class.isAssignableFrom(pClass) )
		{
			return CustDataEnumType.c;
		}
		else if(Long.class.isAssignableFrom(pClass)||long.class.isAssignableFrom(pClass) )
		{
			return CustDataEnumType.c;
		}
		else if(double.class.isAssignableFrom(pClass)||float.class.isAssignableFrom(pClass) )
		{
			return CustDataEnumType.n;
		}
		else if( String.class.isAssignableFrom(pClass))
		{
			return CustDataEnumType.c;
		}
		else if( Date.class.isAssignableFrom(pClass))
		{
			return CustDataEnumType.d;
		}
		else if( Boolean.class.isAssignableFrom(pClass))
		{
			return CustDataEnumType.l;
		}else
		{
			return CustDataEnumType.O;
		}

	}
}
