/*
 * Sends signed GET requests on worker threads and RC4-encrypts strings to hex. fetchAsync adds the
 * session token and children id to the query and starts a RequestThread. The thread sets auth
 * headers from a fresh guid, timestamp and MD5 digest, then passes the response stream to the
 * callback, where ResponseReader turns it into text or JSON.
 */
package we.jay.zhixue.html

import we.jay.zhixue.callback.ResultCallback
import we.jay.zhixue.prefs.Session
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.UUID
import kotlin.experimental.xor
import org.json.JSONObject

// 负责网络请求
object NetUtils {
    /**
     * Both read methods consume and close the stream, so call only one of them, once.
     */
    class ResponseReader(private val mInputStream: InputStream) {
        // 读取InputStream成字符串
        fun readAll(): String = run {
            val reader = BufferedReader(InputStreamReader(mInputStream))
            val strBuilder = StringBuffer()
            var line: String? = reader.readLine()
            while (line != null) {
                strBuilder.append(line)
                line = reader.readLine()
            }
            reader.close()
            strBuilder.toString()
        }

        // 读取InputStream并尝试解析为JsonObject返回
        fun readJson(): JSONObject = run {
            val json = readAll()
            val body = JSONObject(json)
            // optInt gives 0 when errorCode is absent, so such a body counts as success; a missing
            // result gives an empty object.
            val errCode = body.optInt("errorCode")
            // 服务器返回状态码不正确时报错
            if (errCode != 0) throw Exception(body.optString("errorInfo"))
            val result = body.optString("result")
            if (result.isNotEmpty()) {
                JSONObject(result)
            } else JSONObject()
        }
    }

    class RequestThread(private val url: URL,
                        private val callback: ResultCallback) : Thread() {
        /**
         * Callbacks run on this worker thread, not the UI thread; if onSuccess itself throws, the
         * catch below calls onError as well.
         */
        override fun run() {
            super.run()
            // 生成验证码
            val bizCode = "0001"
            val guid = UUID.randomUUID().toString()
            val timeStamp = System.currentTimeMillis().toString()
            val str = guid + timeStamp + "YOUR_AUTH_SALT"
            val validateStr = md5Hex(str)
            // 打开链接
            val connection: HttpURLConnection
            try {
                connection = url.openConnection() as HttpURLConnection
            } catch (e: Exception) {
                callback.onError(e.message ?: e.toString())
                return
            }
            try {
                // 发送请求（GET）
                connection.requestMethod = "GET"
                connection.setRequestProperty("authbizcode", bizCode)
                connection.setRequestProperty("authguid", guid)
                connection.setRequestProperty("authtimestamp", timeStamp)
                connection.setRequestProperty("authtoken", validateStr)

                // 间隔200ms
                sleep(200)
                // disconnect in finally runs as soon as onSuccess returns, so the callback must
                // read the stream before returning.
                callback.onSuccess(ResponseReader(connection.inputStream))
            } catch (e: Exception) {
                callback.onError(e.message ?: e.toString())
            } finally {
                connection.disconnect()
            }
        }
    }

    // 十六进制编码
    private fun toHex(bs: ByteArray) = run {
        val builder = StringBuilder()
        for (b in bs) {
            // Masking drops sign extension: byte -1 prints as ff, and 10 is padded to 0a, so each
            // byte gives exactly two characters.
            val v = b.toInt() and 0xFF
            if (v < 16)
                builder.append("0")
            builder.append(Integer.toString(v, 16))
        }
        builder.toString()
    }

    // 对字符串进行MD5摘要并返回十六进制字符串
    fun md5Hex(str: String): String {
        val bs = str.toByteArray()
        val instance = MessageDigest.getInstance("MD5")
        instance.update(bs)
        return toHex(instance.digest())
    }

    // 初始化RequestThread并启动
    @JvmStatic
    fun fetchAsync(url: String, param: StringBuilder, callback: ResultCallback) {
        // Appends to the caller's builder in place and adds no separator after url; a malformed
        // URL throws here on the caller's thread, before any callback runs.
        param.append("&token=")
        param.append(Session.data.token)
        param.append("&childrenId=")
        param.append(Session.getValue("id"))
        val thread = RequestThread(URL(url + param.toString()), callback)
        thread.start()
    }

    // RC4加密，返回十六进制字符串
    fun encryptData(plain: String): String = run {
        val key = "YOUR_RC4_KEY".toByteArray()
        val plainArr = plain.toByteArray()
        val iBuf = ByteArray(256)
        val mBuf = ByteArray(256)

        val keyLength = key.size
        for (i in 0..255) {
            iBuf[i] = i.toByte()
            mBuf[i] = key[i % keyLength]
        }
        var a = 0
        for (i in 0..255) {
            // Masking keeps signed bytes correct mod 256: with a = 10 and iBuf[i] = -56 (200
            // unsigned), the sum is -46, and -46 and 0xff = 210 = (10 + 200) mod 256.
            a = (a + iBuf[i] + mBuf[i]) and 0xff
            val t = iBuf[i]
            iBuf[i] = iBuf[a]
            iBuf[a] = t
        }
        val encrypted = ByteArray(plainArr.size)
        var i = 0
        a = 0
        var b = 0
        val plainLength = plainArr.size
        // Output length equals the UTF-8 plaintext length, so an empty input returns an empty
        // string.
        while (i < plainLength) {
            a = (a + 1) and 0xff
            b = (b + iBuf[a]) and 0xff
            val t = iBuf[a]
            iBuf[a] = iBuf[b]
            iBuf[b] = t
            encrypted[i] = iBuf[(iBuf[a] + iBuf[b]) and 0xff] xor plainArr[i]
            i++
        }
        toHex(encrypted)
    }
}
