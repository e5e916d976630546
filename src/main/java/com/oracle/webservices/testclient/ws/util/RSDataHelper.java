package com.oracle.webservices.testclient.ws.util;

import com.oracle.webservices.testclient.core.util.KeyValuesMap;
import com.oracle.webservices.testclient.core.util.KeyValuesMapImpl;
import com.oracle.webservices.testclient.core.util.Logger;
import com.oracle.webservices.testclient.core.util.UserMessages;
import com.oracle.webservices.testclient.core.ws.cdf.config.parameter.TestClientRT;
import com.oracle.webservices.testclient.exception.WSTestRuntimeException;
import com.oracle.webservices.testclient.setting.TestClientWorkDirManager;
import com.oracle.webservices.testclient.ws.provider.ErrorMsgBean;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.core.MultivaluedMap;

import org.glassfish.jersey.media.multipart.FormDataBodyPart;
import org.glassfish.jersey.media.multipart.FormDataContentDisposition;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;

public class RSDataHelper {
    
    /**
     * Obsolete upload file direcotry prefix, temp files, will be
     * recycled regularly.
     */
    private final static String uploadDirPrefix = "RS_Upload_";
    
    /**
     * Date format for upload file directory
     */
    private final static DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss_SSS");
    
    /**
     * Upload file obsolete time limit
     */
    private final static long uploadFileRetainTime = 60000;

    public static RSDataHelper getInstance(){
        return new RSDataHelper();
    }
    
    public KeyValuesMap<String, String> convertMultivaluedMap(MultivaluedMap<String, String> map){
        if (map == null) {
            return null;
        }
        KeyValuesMap<String, String> kvMap = new KeyValuesMapImpl<String, String>();
        Set<String> set = map.keySet();
        for(String key : set){
            kvMap.put(key, map.get(key));
        }
        return kvMap;
    }
    public KeyValuesMap<String, String> convertFormDataMultiPart(FormDataMultiPart formPartParams, boolean isExtactAttachment){
        File pathFile = new File(TestClientRT.getUploadDir());
        if(!pathFile.exists()){
            pathFile.mkdirs();
        }
        //Remove upload directories last modified more than 60s ago
        cleanObsoleteFile(pathFile);
        
  
        //create new timestamp based file directory
        String dirName = uploadDirPrefix + df.format(LocalDateTime.now());
        String uploadPath = new File(pathFile, dirName).getAbsolutePath();
        
        return convertFormDataMultiPart(formPartParams, isExtactAttachment, uploadPath);
    }
    
    /**
     * Clean obsolete upload files
     * @param path upload dir
     */
    private void cleanObsoleteFile(File path){
        File[] files = path.listFiles();
        for(File f : files){
            if(!f.isDirectory()){
                continue;
            }
            Long createDate = f.lastModified();
            if(new Date().getTime() - createDate > uploadFileRetainTime && f.exists()){
                            try {
                                del(f);
                            } catch (Exception e1) {
                                //ignore
                            } 
                        }
        }
    }
    
    /**
     * Recursively delete a file or directory
     * @param f file or directory to delete
     * @throws IOException
     */
    private void del(File f) throws IOException {    
        if (!f.exists())
            return;

        if (f.isFile()) {
            f.delete();
        } else if (f.isDirectory()) {
            File[] subfiles = f.listFiles();
            for (int i = 0; i < subfiles.length; i++) {
                del(subfiles[i]);
            }
            f.delete();
        }        
    }  
    public KeyValuesMap<String, String> convertFormDataMultiPart(FormDataMultiPart formPartParams, boolean isExtactAttachment, String path){
        return convertFormDataMultiPart(formPartParams,isExtactAttachment, path, null);
    }
    /**
     * Convert FormDataMultiPart to KeyValuesMap
     * @param formPartParams
     * @param isExtactAttachment whether attached files are saved to disk
     * @param path directory for attached files
     * @param fileNamePrefix prefix of attached file names, the field name if null
     * @return the converted fields, or null if formPartParams is null
     */
    public KeyValuesMap<String, String> convertFormDataMultiPart(FormDataMultiPart formPartParams, boolean isExtactAttachment, String path, String fileNamePrefix) {
        if( formPartParams == null){
            return null;
        }
        KeyValuesMap<String, String> kvMap = new KeyValuesMapImpl<String, String>();
        Map<String, List<FormDataBodyPart>> fieldMap = formPartParams.getFields();
        Set<String> keySet = fieldMap.keySet();
       
        List<FormDataBodyPart> formBodyParts = null;
        FormDataContentDisposition fdcd = null;
        File storePath = new File(path);
        for(String key : keySet) {
            formBodyParts = fieldMap.get(key);
            for (FormDataBodyPart bodyPart : formBodyParts) {
                fdcd = bodyPart.getFormDataContentDisposition();
                String attachName = fdcd.getFileName();
                if( attachName == null || attachName.trim().length() == 0){
                    //No file name, treat as plain form field
                    if ( bodyPart.isSimple()){
                        kvMap.addValue(key,bodyPart.getValue());
                    }else{
                        Logger.error("[SKIP] Unknown part type. Name: "+ fdcd.getName() );
                    }
                    continue;
                }
                if( attachName == null || attachName.trim().length() == 0){
                    kvMap.put(key, new ArrayList<String>());
                    continue;
                }
                attachName = refactorAttachName(attachName);
                String prefix = fileNamePrefix;
                if(prefix == null){
                    prefix = key;
                }
                String filename = new File(storePath, prefix + "_"+ attachName).getAbsolutePath();
                kvMap.addValue(key, filename);
                if(isExtactAttachment){
                    saveAttachedFile(filename, bodyPart.getValueAs(InputStream.class));
                }
            }
        }
        return kvMap;
    }

    private String refactorAttachName(String attachName) {
        //In Windows platform, path delimiter is \, in Linux/Unix platform, path delimiter is /. To compatible with those platform, 
        //check each platform specific path delimiter, and try to only extract the file name but no path segment
        if(attachName.indexOf("/")>-1){
            attachName = attachName.substring(attachName.lastIndexOf("/") + 1);
        }
        if(attachName.indexOf("\\")>-1){
            attachName = attachName.substring(attachName.lastIndexOf("\\") + 1);
        }
        if(attachName.indexOf(":")>-1){
            attachName = attachName.substring(attachName.lastIndexOf(":") + 1);
        }
        
        //keep at most the last 40 characters
        if(attachName.length() > 40){
            attachName = attachName.substring(attachName.length() - 40);
        }
        return attachName;
    }
    
    /**
     * Extract attachment file to disk
     * @param fileName extract file name
     * @param input file stream
     */
    private void saveAttachedFile(String fileName, InputStream input){
        File file = new File(fileName);
        if(!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        
        BufferedOutputStream bw = null;
        try {
            byte bytes[] = new byte[256];
            int byteRead = 0;
            bw = new BufferedOutputStream(new FileOutputStream(file));
            while ((byteRead = input.read(bytes)) != -1) {
                bw.write(bytes, 0, byteRead);
            }
            bw.close();
        } catch (Exception e) {
                String message = null;
                TestClientWorkDirManager m = TestClientWorkDirManager.getInstance();
                if(!m.isWorkDirWritable()){
                    if(m.isWorkDirChangeable()){
                        message = UserMessages.format("error_msg_change_workdir");
                    }else{
                        message = UserMessages.format("error_msg_change_workdir_via_sysprop");
                    }
                }else{
                    message = e.getMessage();
                }
                ErrorMsgBean emb = new ErrorMsgBean(UserMessages.format("error_save_configuration_failed"),
                        message,  "");
            WSTestRuntimeException wre =  new WSTestRuntimeException(emb);
            throw wre;
        } finally {
            try {
                if (bw != null) bw.close();
                input.close();
            } catch (Exception e) {
                //ignore
            }
        }
    }    
}
