/* 本地页面共用：Androids 是 App 的桥（JavaScriptObject） */
var URL = 'http://bapi.gamebox.example/appclient/app_getinfo.php';
function $(id) { return document.getElementById(id); }
function esc(s) { return String(s == null ? '' : s).replace(/[&<>"']/g, function (c) { return '&#' + c.charCodeAt(0) + ';'; }); }
function req(p, safe) {
    try { return JSON.parse(safe ? Androids.PostDataSafety(URL, p) : Androids.PostData(URL, p)); } catch (e) { return null; }
}
function state() { try { return JSON.parse(Androids.LoginStateC()); } catch (e) { return {}; } }
function needLogin() {
    if (Androids.IsLogin() == '1') return false;
    Androids.MyLoginAlert('温馨提醒', '需要登录之后才能操作哦！');
    return true;
}
function list(id, arr, row) { $(id).innerHTML = (arr && arr.length) ? arr.map(row).join('') : '<p class="none">暂无内容</p>'; }
function dt(action, args) { try { return JSON.parse(Androids.DT_Post(action, args)); } catch (e) { return {}; } }
function date(s) { var d = new Date(s * 1000); return d.getFullYear() + '-' + (d.getMonth() + 1) + '-' + d.getDate() + ' ' + d.getHours() + ':' + ('0' + d.getMinutes()).slice(-2); }
/* 菜单“分享”：本地页面分享它在服务器上的地址 */
function MyShare() {
    var page = location.pathname.split('/').pop() + location.search;
    Androids.Share(document.title, location.protocol == 'file:' ? 'http://www.gamebox.example/sy/appclient/gamebox_h5/' + page : location.href);
}
