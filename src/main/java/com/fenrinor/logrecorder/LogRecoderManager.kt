/*
 * Sets up a file-backed logger in the background and forwards log and exception calls to it. init
 * checks storage permissions, then on an IO coroutine derives the log directory, the log name and
 * the uid prefix. It then picks an existing file whose name contains that prefix, or a fresh name,
 * and builds the logger from a LogConfig. A file past the size cap or the keepDays age is renamed
 * and passed to TortenexCosManager for upload before a new name is made. Until the coroutine
 * assigns logger, every log call returns Unit without writing.
 */
package com.fenrinor.logrecorder

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.tortenex.cos.TortenexCosManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("StaticFieldLeak")
object LogRecoderManager {

    fun logException(content: String, e: Exception) = logExceptionWithTag(null, content, e)
    /**
     * While logger is still null, the elvis operator turns the call into Unit, so anything logged
     * before init finishes, or after init returned early, is dropped.
     */
    fun logExceptionWithTag(tag: String?, content: String, e: Exception) = logger?.writeException(tag, content, e) ?: Unit

    fun log(content: String) = logWithTag(null, content)
    fun logWithTag(tag: String?, message: String) = logger?.write(tag, message) ?: Unit

    /**
     * The size cap in bytes is 1024 * 1024 * 10 = 10,485,760; a larger active file is rotated on
     * the next init.
     */
    const val maxFileSize = 1024 * 1024 * 10

    /**
     * This is assigned only at the end of the init coroutine and stays null if init returns early.
     */
    private var logger: ThfLogger? = null

    private var application: Application? = null

    private var uid = ""

    private const val defaultDir = "/sdcard/LogRecoder/"

    private var logDir = defaultDir

    private var logName = "LogRecoder"

    /**
     * This holds uid + "@"; it finds this user's active file in init and is swapped out in
     * uploadFile.
     */
    private var filePrefix = ""

    fun init(context: Application, uid: String, keepDays: Int) {

        // Initialisation is skipped only when both storage permissions are missing
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            return
        }

        GlobalScope.launch (Dispatchers.IO){
            // Dots become underscores, e.g. com.a.b becomes com_a_b, which names the subdirectory
            // and, with uid appended, logName.
            val packageName = context.packageName.replace('.','_')
            this@LogRecoderManager.uid = uid
            this@LogRecoderManager.application = context
            this@LogRecoderManager.logName = packageName + this@LogRecoderManager.uid
            this@LogRecoderManager.logDir = defaultDir + packageName
            this@LogRecoderManager.filePrefix = this@LogRecoderManager.uid + "@"
            var targetFileName: String
            val file = File(this@LogRecoderManager.logDir)
            var logFile:File? = null

            if (logFile != null) {
                logFile.length()
            }
            if (!file.exists()) {
                file.mkdir()
            } else {
                if (file.isDirectory) {
                    // If several files contain the prefix, the last one listFiles returns wins,
                    // and listFiles gives no fixed order.
                    file.listFiles()?.forEach {
                        if (it.name.contains(this@LogRecoderManager.filePrefix)) {
                            logFile = it
                        }
                    }
                }
            }

            if (logFile == null) {
                targetFileName = newFileCall()
            } else {
                targetFileName = try {
                    val targetFile = logFile!!.name
                    // The text before the first underscore is the creation time in ms from
                    // newFileCall; if it does not parse as a Long, the catch below starts a new
                    // file.
                    val split = targetFile.split("_")
                    val name = logFile!!.name;

                    val diff = Date().time - split[0].toLong()
                    // Upload the current file and start a new one once it is too large or too old
                    if (logFile!!.length() > maxFileSize || diff > 1000L * 60 * 60 * 24 * keepDays) {
                        // withContext suspends until the rename and upload call return, and only
                        // then is the new name generated.
                        uploadFile(logFile!!)
                        newFileCall()
                    } else {
                        name
                    }
                } catch (catchException: Exception) {
                    catchException.printStackTrace()
                    newFileCall()
                }
            }

            val fileName = if (targetFileName.contains(".txt")) {
                targetFileName.split(".")[0]
            } else {
                targetFileName
            }

            val config = LogConfig().also {
                it.setTag("LogRecoder")
                it.setLevel(1)
                it.setFileName(fileName)
                it.setWriteToFile(true)
                it.setPrintToConsole(false)
                it.setLogDir(this@LogRecoderManager.logDir)
            }


            // Log calls start writing from this assignment onward.
            logger = LoggerBuilder().build(config)

        }
    }
    /**
     * The file is renamed so its name no longer contains filePrefix, which keeps init's prefix
     * search from selecting it again, and the renamed path is uploaded.
     */
    private suspend fun uploadFile(logFile: File) {
        withContext(Dispatchers.IO) {

            // Uploaded files carry '$' after the uid instead of '@'
            val newName = logFile.name.replace(filePrefix, "$uid$")
            val makeFile = File(logDir + "/" + newName)
            logFile.renameTo(makeFile)

            TortenexCosManager.init(
                "android-lklog-YOUR_APP_ID",
                "ap-hongkong"
            )
            TortenexCosManager.uploadFile(
                application!!,
                uid,
                makeFile.absolutePath,
                logName
            )
        }
    }
    // File name format: <timestamp>_<uid>@_<yyyy@MM@dd>
    val newFileCall: () -> String = {
        val current = Date()
        val dd = SimpleDateFormat("yyyy@MM@dd").format(current.time)
        val newFile = File(current.time.toString() + "_" + filePrefix + "_" + dd)
        newFile.name
    }
}
