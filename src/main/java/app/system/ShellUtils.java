/*
 * Runs native commands through Runtime.exec. runCommandLines starts a program from an argument
 * array and collects its standard output line by line. isDeviceRooted starts su, tells it to exit
 * and treats a zero exit code as root access. The two methods share no state beyond the EXIT_OK
 * constant.
 */
package app.system;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ShellUtils {
    public static final int EXIT_OK = 0;

    /**
     * 运行linux 命令行
     *
     * @return 则返回结果，无法启动进程时返回 null
     */
    public static ArrayList<String> runCommandLines(String[] cmds) {
        ArrayList<String> result = new ArrayList<>();

        String s;
        // 获取运行时
        Runtime rt = Runtime.getRuntime();

        Process p = null;
        try {
            p = rt.exec(cmds);
        } catch (Exception e) {
            // Null means the process could not be started, unlike an empty list, which means it
            // ran but printed nothing.
            return null;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));

        try {

            // Only standard output is read. readLine blocks until the process closes that stream,
            // and lines come back without their terminators.
            while ((s = reader.readLine()) != null) {
                result.add(s);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // destroy also closes the process's input, output and error streams.
            p.destroy();
        }
        return result;
    }

    /**
     * 判断手机是否root
     *
     * @return true是root
     */
    public static synchronized boolean isDeviceRooted() {
        Process process = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec("su");

            os = new DataOutputStream(process.getOutputStream());
            // Without the exit line, su would keep waiting on its input and waitFor below would
            // block.
            os.writeBytes("exit\n");
            os.flush();

            int exitValue = process.waitFor();

            if (exitValue == EXIT_OK)         //判断是否成功
                return true;
            else
                return false;
        } catch (Exception e) {
            Log.i("ShellUtils", "Unexpected error - Here is what I know: "
                    + e.getMessage());
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }

                process.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
