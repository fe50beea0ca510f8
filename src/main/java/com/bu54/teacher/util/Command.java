/*
 * Runs external programs, typically `screencap`, and reports their output. The `exeCmd` overloads
 * start a process through `Runtime.exec` with either one string or an argument array, read
 * standard output to the end and then standard error, wait for exit, and print both. When a
 * `CmdCallBack` is supplied it receives both texts. `runAndroidCmd` starts a process with
 * `ProcessBuilder` instead.
 */
package com.bu54.teacher.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Command Line RT
 */
public class Command{
    /**
     * `Runtime.exec(String)` splits this on whitespace, so a storage path containing spaces would
     * be broken into separate arguments.
     */
    public static final String SCREEN_SHOT = "/system/bin/screencap -p " + Environment.getExternalStorageDirectory() + "/bu54/teacheronline/screenshot.png";
    /**
     * In array form each element is passed as exactly one argument, and the output path is fixed.
     */
    public static final String[] SCREEN_SHOT_CMDS = {
            "/system/bin/screencap",
            "-p",
            "/sdcard/screenshot.png"};
    /**
     * `input` and `error` hold standard output and standard error, each line followed by "\n".
     * When an exception occurs the callback gets "" and "error" instead.
     */
    public interface CmdCallBack{
        void onResult(String input,String error);
    }
    public static void exeCmd(String cmd){
        exeCmd(cmd,null);
    }
    public static void exeCmd(String[] cmds){
        exeCmd(cmds,null);
    }
    /**
     * Blocks the calling thread for the whole run and reads the output before `waitFor`. A null
     * `callBack` only skips the notification, and exceptions are caught here, never thrown to the
     * caller.
     */
    public static void exeCmd(String cmd,CmdCallBack callBack){
        BufferedReader br = null;
        try{
            Process p = Runtime.getRuntime().exec(cmd);
            br=new BufferedReader(new InputStreamReader(p.getInputStream()));
            BufferedReader brerror=new BufferedReader(new InputStreamReader(p.getErrorStream()));
            StringBuilder sb=new StringBuilder();
            String temp="";
            while((temp=br.readLine())!=null){
                sb.append(temp+"\n");
            }
            StringBuilder sb2=new StringBuilder();
            temp="";
            while((temp=brerror.readLine())!=null){
                sb2.append(temp+"\n");
            }
            // Blocks the calling thread until the process exits. The output is read first, so a
            // full pipe can't keep the process from exiting.
            int result=p.waitFor();
            LogUtil.d("bbf", "p.waitFor result:" + result);
            System.out.println("intput:\n"+sb.toString());
            System.out.println("error:\n"+sb2.toString());
            if(callBack != null){
                callBack.onResult(sb.toString(),sb2.toString());
            }
        } catch (Exception ex){
            ex.printStackTrace();
            if(callBack != null){
                callBack.onResult("","error");
            }
        }finally{
            if(br != null){
                try {
                    br.close();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }
    /**
     * Same sequence as the string overload, but arguments are not re-split because
     * `exec(String[])` takes them as given.
     */
    public static void exeCmd(String[] commands,CmdCallBack callBack){
        BufferedReader br = null;
        try{
            Process p = Runtime.getRuntime().exec(commands);
            br=new BufferedReader(new InputStreamReader(p.getInputStream()));
            BufferedReader brerror=new BufferedReader(new InputStreamReader(p.getErrorStream()));
            StringBuilder sb=new StringBuilder();
            String temp="";
            while((temp=br.readLine())!=null){
                sb.append(temp+"\n");
            }
            StringBuilder sb2=new StringBuilder();
            temp="";
            while((temp=brerror.readLine())!=null){
                sb2.append(temp+"\n");
            }
            int result=p.waitFor();
            LogUtil.d("bbf", "p.waitFor result:" + result);
            System.out.println("intput:\n"+sb.toString());
            System.out.println("error:\n"+sb2.toString());
            if(callBack != null){
                callBack.onResult(sb.toString(),sb2.toString());
            }
        } catch (Exception ex){
            ex.printStackTrace();
            if(callBack != null){
                callBack.onResult("","error");
            }
        }finally{
            if(br != null){
                try {
                    br.close();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }
    public static void runAndroidCmd(String[] cmd, CmdCallBack cmdCallBack){
        Process p = null;
        try {
            // `redirectErrorStream(true)` merges standard error into standard output.
            ProcessBuilder pb = new ProcessBuilder().command(cmd).redirectErrorStream(true);
            p = pb.start();
            p.getInputStream();
            p.getOutputStream();
        }catch (IOException ioe){
            ioe.printStackTrace();
        }finally {
            if (p != null){
                // Runs in `finally`, so the process is destroyed right after a successful start
                // and its output is never read.
                p.destroy();
            }
        }
    }

    public static void main(String[] args){
        // Runs `adb` from the executing machine's PATH with the screenshot arguments.
        Command.exeCmd(new String[]{"adb", "shell", "/system/bin/screencap", "-p", "/sdcard/screenshot.png"});
    }
}
