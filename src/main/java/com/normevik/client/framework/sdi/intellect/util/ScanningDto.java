/*
 * Resolves a short or dotted DTO name to the full name of one class from a fixed registry filled
 * when ScanningDto is initialized. The static block stores the class loader and then calls
 * fillAll, which loads each listed class with Class.forName and appends it to the shared list.
 * getDtoClassName scans that list in order and returns the first class whose full name, or last
 * name segment, equals the input's last segment, ignoring case. Unmatched input comes back
 * unchanged, and null or blank input gives an empty string.
 */
package com.normevik.client.framework.sdi.intellect.util;

import java.util.ArrayList;
import java.util.List;

public class ScanningDto {

    /**
     * The element type names String, but the casts in fillAll are unchecked and erased, so any
     * loaded class is stored; volatile covers only the list reference, not the ArrayList's
     * contents.
     */
    private static volatile List<Class<? extends String>> list = new ArrayList<Class<? extends String>>();
    private static ClassLoader classLoader;
    static{
        classLoader =ScanningDto.class.getClassLoader();
        // This runs once, at first use of ScanningDto, so the registry is filled before any
        // lookup; fillAll is public, and each extra call appends the whole set again.
        fillAll();
    }
    public static String getDtoClassName(String pDtoName){
        if(pDtoName!=null&&!pDtoName.trim().equalsIgnoreCase("")){
            String[] strs = pDtoName.split("[.]");
            // Only the last dot segment is compared, so x.y.DtoItems is looked up as DtoItems.
            String partClassName = strs[strs.length-1];

            for(int i=0;i< list.size();i++){
                Class strategyClass = list.get(i);
                String tmpClassName = strategyClass.getName();
                // partClassName contains no dots, so it equals a full name only for a
                // default-package class, and every registered name has a package, so matches come
                // from the segment test below.
                if(partClassName.trim().toUpperCase().equalsIgnoreCase(tmpClassName.toUpperCase())){
                    pDtoName=strategyClass.getName();
                    break;
                }
                //反回格式：com.normevik.client.framework.sdi.intellect.api.dto.dtoType.DtoItems
                strs = tmpClassName.split("[.]");
                tmpClassName = strs[strs.length-1];
                // Example: input dtoitems matches the registered dtoType.DtoItems
                // case-insensitively and returns its full name; DtoItem does not match, since the
                // segments differ.
                if(tmpClassName.trim().equalsIgnoreCase(partClassName.trim())){
                    pDtoName=strategyClass.getName();
                    break;
                }
            }
        }else{
            return "";
        }
        // With no match the input returns with its dots intact, so a.b.Foo stays a.b.Foo, not Foo.
        return pDtoName;
    }

    public static void fillAll() {
        // One try covers every add, so the first class that fails to load ends filling: earlier
        // classes stay registered, later ones are skipped, and the error is only printed.
        try {
            list.add((Class<? extends String>) Class.forName("com.normevik.client.framework.sdi.intellect.api.dto.dtostruc.BaseConfig"));
            list.add((Class<? extends String>) Class.forName("com.normevik.client.framework.sdi.intellect.api.dto.dtostruc.ItemsObj"));
            list.add((Class<? extends String>) Class.forName("com.normevik.client.framework.sdi.intellect.api.dto.dtostruc.DtoStruct"));
            // ItemsObj is registered twice; the scan stops at the first match, so this second
            // entry is never returned, and no other listed classes share a last segment, so list
            // order decides nothing else.
            list.add((Class<? extends String>) Class.forName("com.normevik.client.framework.sdi.intellect.api.dto.dtostruc.ItemsObj"));
            list.add((Class<? extends String>) Class.forName("com.normevik.client.framework.sdi.intellect.api.dto.dtostruc.RecUpdEnumType"));
            list.add((Class<? extends String>) Class.forName("com.normevik.client.framework.sdi.intellect.api.dto.dtoType.BaseDto"));
            list.add((Class<? extends String>) Class.forName("com.normevik.client.framework.sdi.intellect.api.dto.dtoType.BeanDto"));
            list.add((Class<? extends String>) Class.forName("com.normevik.client.framework.sdi.intellect.api.dto.dtoType.DtoItem"));
            list.add((Class<? extends String>) Class.forName("com.normevik.client.framework.sdi.intellect.api.dto.dtoType.DtoItems"));
            list.add((Class<? extends String>) Class.forName("com.normevik.client.framework.sdi.intellect.api.dto.dtoType.ListDto"));
            list.add((Class<? extends String>) Class.forName("com.normevik.client.framework.sdi.intellect.api.dto.dtoType.ReqResponse"));
            list.add((Class<? extends String>) Class.forName("com.normevik.client.framework.sdi.intellect.api.dto.dtoType.StandDto"));
            list.add((Class<? extends String>) Class.forName("com.normevik.client.framework.sdi.intellect.api.dto.dtoType.DeliveryaddrDto"));
            list.add((Class<? extends String>) Class.forName("com.normevik.client.framework.sdi.intellect.api.dto.dtoType.AuthorityResultDto"));
            list.add((Class<? extends String>) Class.forName("com.normevik.client.framework.sdi.intellect.api.dto.dtoType.ChkDeviceInfoDto"));
            list.add((Class<? extends String>) Class.forName("com.normevik.client.framework.sdi.intellect.api.dto.dtoType.FallbackDto"));
            list.add((Class<? extends String>) Class.forName("com.normevik.client.framework.sdi.intellect.api.dto.dtoType.ShopDevInfoDto"));
            list.add((Class<? extends String>) Class.forName("com.normevik.client.framework.sdi.intellect.api.dto.vo.AswPushCommMsg"));
            list.add((Class<? extends String>) Class.forName("com.normevik.client.framework.sdi.intellect.api.dto.vo.CommReqRequest"));
            list.add((Class<? extends String>) Class.forName("com.normevik.client.framework.sdi.intellect.api.dto.vo.CommReqResponse"));
            list.add((Class<? extends String>) Class.forName("com.normevik.client.framework.sdi.intellect.api.dto.vo.ConnectCommMsg"));
            list.add((Class<? extends String>) Class.forName("com.normevik.client.framework.sdi.intellect.api.dto.vo.DeviceCommMsg"));
            list.add((Class<? extends String>) Class.forName("com.normevik.client.framework.sdi.intellect.api.dto.vo.DeviceCompoCommMsg"));
            list.add((Class<? extends String>) Class.forName("com.normevik.client.framework.sdi.intellect.api.dto.vo.DevicePublishCommMsg"));
            list.add((Class<? extends String>) Class.forName("com.normevik.client.framework.sdi.intellect.api.dto.vo.DevicePubPushCommMsg"));
            list.add((Class<? extends String>) Class.forName("com.normevik.client.framework.sdi.intellect.api.dto.vo.HeartbeatCommMsg"));
            list.add((Class<? extends String>) Class.forName("com.normevik.client.framework.sdi.intellect.api.dto.vo.OSSTokenCommMsg"));
            list.add((Class<? extends String>) Class.forName("com.normevik.client.framework.sdi.intellect.api.dto.vo.PushCommMsg"));
            list.add((Class<? extends String>) Class.forName("com.normevik.client.framework.sdi.intellect.api.dto.vo.SrvLiveProbeCommMsg"));
            list.add((Class<? extends String>) Class.forName("com.normevik.client.framework.sdi.intellect.api.dto.vo.VersionupgradeCommMsg"));
            list.add((Class<? extends String>) Class.forName("com.normevik.client.framework.sdi.intellect.api.dto.dtoType.VersionupgradeDto"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
