package az.ustad.novyymilyoner.webmodel;

/**
 * Answer of the subScore call: the same JSON shape as addScore's, so a cached one reads as either.
 */
public class PwmRespSubScore extends PwmRespAddScore {
}
