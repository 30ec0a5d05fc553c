package api

import com.selrarix.taiwanlotto.MyApplication
import org.json.JSONArray
import java.net.URLEncoder

/**
 * The draws from the server at the api_path remote value. Game ids: 0 大樂透, 1 雙贏彩, 2 今彩539,
 * 3 威力彩, 4 3星彩, 5 4星彩. Every call throws when the server cannot be reached or answers badly.
 */
object LottoApi {

    /**
     * The latest draw of every game, as six one-element arrays in the order 雙贏彩, 大樂透,
     * 今彩539, 威力彩, 4星彩, 3星彩.
     */
    fun fetchDraws(): JSONArray = JSONArray(httpRequest(MyApplication.apiPath + "latest"))

    /** The past draws of one game, newest first. */
    fun fetchDraws(game: Int): JSONArray =
        JSONArray(httpRequest(MyApplication.apiPath + "draws?game=" + game))

    /** An array holding the one draw of the game with that id. */
    fun fetchDraws(game: Int, drawId: String): JSONArray = JSONArray(
        httpRequest(MyApplication.apiPath + "draw?game=" + game + "&id=" + URLEncoder.encode(drawId, "UTF-8"))
    )
}
